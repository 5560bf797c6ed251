/*
 * Shows how long is left before the stored order's upload cut-off, formatted as days and hours.
 * The value is computed once in setData when the screen opens, so it does not count down while the
 * screen stays open; back closes the screen.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.OrderInfo;

import org.joda.time.DateTime;
import org.joda.time.Hours;

/**
 * The video mode's time-remaining screen: days and hours left until the stored order's upload
 * cut-off (zeros when there is none or it has passed).
 */
public class TimeRemainigVideoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_remaining_video);
        setListeners();
        setData();
    }

    @Override
    public void setData() {
        OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
        DateTime cutOff = orderInfo == null ? null : orderInfo.getDateUploadCutOffParsed();
        // hoursBetween gives whole hours, and a cut-off in the past gives a negative count, which
        // is clamped to 0. Example: 50 hours gives 50 / 24 = 2 and 50 % 24 = 2, shown as "02d
        // 02h"; more than 99 days widens past two digits.
        int hours = cutOff == null ? 0 : Math.max(0, Hours.hoursBetween(DateTime.now(), cutOff).getHours());
        ((TextView) findViewById(R.id.tvTimeRemaining)).setText(String.format("%02dd %02dh", hours / 24, hours % 24));
    }

    @Override
    public void setListeners() {
        findViewById(R.id.backArrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
