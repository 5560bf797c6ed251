package com.pelbera.handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelbera.activities.InfoAndOptionsActivity;

/** Shows the countdown text ("timeCount") of each message in the activity's time view. */
public class HandlerTimeCountDown extends Handler {
    private final InfoAndOptionsActivity mActivity;

    public HandlerTimeCountDown(InfoAndOptionsActivity activity) {
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        mActivity.getmHolder().getTvTime().setText(msg.getData().getString("timeCount"));
    }
}
