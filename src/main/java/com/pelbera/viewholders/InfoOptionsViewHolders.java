/*
 * Looks up the main layout and four text views of the info-and-options screen once and keeps them
 * for reuse through getters. HandlerTimeCountDown writes its countdown text into getTvTime.
 */
package com.pelbera.viewholders;

import android.app.Activity;
import android.widget.LinearLayout;

import com.commonlibrary.customcontrolls.ExTextView;
import com.pelbera.R;

/** Views of activity_info_and_options. */
public class InfoOptionsViewHolders {
    private final LinearLayout mLayoutMain;
    private final ExTextView mTvTime;
    private final ExTextView mTvTotalAlbumCount;
    private final ExTextView mTvPostedYesterday;
    private final ExTextView mTvPostedToday;

    /**
     * This must run after the activity has set its content view. Otherwise findViewById finds
     * nothing, every field stays null, and later setText calls on them fail.
     */
    public InfoOptionsViewHolders(Activity activity) {
        mLayoutMain = activity.findViewById(R.id.layoutMain);
        mTvTime = activity.findViewById(R.id.tvTime);
        mTvTotalAlbumCount = activity.findViewById(R.id.tvTotalAlbumCount);
        mTvPostedYesterday = activity.findViewById(R.id.tvPostedYesterday);
        mTvPostedToday = activity.findViewById(R.id.tvPostedToday);
    }

    public LinearLayout getLayoutMain() {
        return mLayoutMain;
    }

    public ExTextView getTvTime() {
        return mTvTime;
    }

    public ExTextView getTvTotalAlbumCount() {
        return mTvTotalAlbumCount;
    }

    public ExTextView getTvPostedYesterday() {
        return mTvPostedYesterday;
    }

    public ExTextView getTvPostedToday() {
        return mTvPostedToday;
    }
}
