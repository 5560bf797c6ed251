/*
 * Shows the time left until an order's upload cut-off, the shared and remaining photo counts and
 * yesterday's and today's upload counts, and opens a web page or closes when tapped. onCreate
 * builds the view holder, wires the clicks, applies brand colours, then asks an OrderPresenter for
 * the order, which answers through setOrderInformation. While the cut-off lies ahead, a
 * CountDownTimer rebuilds a months-to-seconds breakdown from the clock each second and posts it as
 * text to a HandlerTimeCountDown bound to this activity. onDestroy cancels that timer.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;

import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.OrderView;
import com.pelbera.handlers.HandlerTimeCountDown;
import com.pelbera.viewholders.InfoOptionsViewHolders;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;

/**
 * Information and Options activity which shows the upload cut-off countdown, order statistics and a website link
 */
public class InfoAndOptionsActivity extends BaseActivity implements OrderView {
    /**
     * False by default; this class only changes it through setStopped.
     */
    private boolean isStopped = false;
    /**
     * Created only when the cut-off is still ahead, so it can stay null, which onDestroy checks
     * before cancelling.
     */
    private CountDownTimer mCdTimer;
    private InfoOptionsViewHolders mHolder;
    private OrderPresenter mOrderPresenter;

    /**
     * Exposes the view holder that setUI creates; it is null until setUI has run.
     */
    public InfoOptionsViewHolders getmHolder() {
        return mHolder;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void setStopped(boolean stopped) {
        isStopped = stopped;
    }

    @Override
    public void setListeners() {
        findViewById(R.id.tvWebUrl).setOnClickListener(this);
        findViewById(R.id.backArrow).setOnClickListener(this);
    }

    @Override
    public void setUI() {
        mHolder = new InfoOptionsViewHolders(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_and_options);
        // setUI must run before setBranding, because setBranding passes mHolder.getLayoutMain()
        // and would find no holder otherwise.
        this.setUI();
        this.setListeners();
        this.setBranding();
        mOrderPresenter = new OrderPresenter();
        // The presenter keeps this activity as its OrderView, so the order it loads comes back
        // through setOrderInformation.
        mOrderPresenter.setView(this);
        mOrderPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), getUserDetails().getOrder(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWebUrl:
                Utils.getInstance().openWebURL("http://www.tour-site.example", this);
                break;
            case R.id.backArrow:
                finish();
                // Uses the same rotate animation as onBackPressed, so both ways of leaving look
                // the same.
                overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
    }

    @Override
    public void setOrderInformation(final OrderInfo orderInfo) {
        if (orderInfo != null) {
            // The timer's callbacks hand their text to this handler rather than setting views
            // directly.
            final HandlerTimeCountDown mHandler = new HandlerTimeCountDown(this);
            // Overwrites the app-wide upload limit each time order data arrives.
            AppCommon.MAX_UPLOAD_COUNT = orderInfo.getMax_concurrent_upload_photos_limit();
            DateTime currentDate = DateTime.now();
            DateTime mUploadCutOffDate = orderInfo.getDateUploadCutOffParsed();
            // A compareTo of zero or less means now is not after the cut-off. A missing or past
            // cut-off skips the timer and shows the zero text below.
            if (mUploadCutOffDate != null && currentDate.compareTo(mUploadCutOffDate) <= 0) {
                // The seconds are taken as an absolute value, so argument order does not matter;
                // for example, a cut-off 90 s ahead gives 90 and so 90000 ms.
                int seconds = Math.abs(Seconds.secondsBetween(mUploadCutOffDate, currentDate).getSeconds());
                long milliSecond = seconds * 1000L;
                // Caps the duration at Integer.MAX_VALUE ms, about 24.8 days.
                if (milliSecond > Integer.MAX_VALUE || milliSecond < 0) {
                    milliSecond = Integer.MAX_VALUE;
                }


                // Ticks every 1000 ms. Each tick ignores the remaining time passed in and measures
                // against the clock again.
                mCdTimer = new CountDownTimer(milliSecond, 1000) {
                    public void onTick(long t) {
                        DateTime localCurrentDate = DateTime.now();
                        DateTime localUploadCutOffDate = orderInfo.getDateUploadCutOffParsed();
                        // Joda counts whole units only. For example, with the cut-off 1 month, 2
                        // weeks, 3 days, 4 h, 5 min and 6 s ahead, this gives 1. Moving now
                        // forward by 1 month then gives 2 weeks, and moving it forward by those
                        // gives 3 days. The hours, minutes and seconds below then come to 4, 245
                        // and 14706.
                        int monthsDiff = Math.abs(Months.monthsBetween(localUploadCutOffDate, localCurrentDate).getMonths());
                        int weeksDiff;
                        int daysDiff;
                        int hoursDiff;
                        int minutesDiff;
                        int secondsDiff;
                        // Moving now forward by the months already counted makes the weeks and
                        // days below measure only what is left over.
                        DateTime currentDateTime = DateTime.now().plusMonths(monthsDiff);
                        if (monthsDiff == 0) {
                            weeksDiff = Math.abs(Weeks.weeksBetween(localUploadCutOffDate, localCurrentDate).getWeeks());
                        } else {
                            weeksDiff = Math.abs(Weeks.weeksBetween(localUploadCutOffDate, currentDateTime).getWeeks());
                        }
                        // With no whole months or weeks, the base goes back to now and the days
                        // are counted from there.
                        if (weeksDiff == 0 && monthsDiff == 0) {
                            currentDateTime = DateTime.now();
                            daysDiff = Math.abs(Days.daysBetween(localUploadCutOffDate, currentDateTime).getDays());

                        } else {
                            currentDateTime = currentDateTime.plusWeeks(weeksDiff);
                            daysDiff = Math.abs(Days.daysBetween(localUploadCutOffDate, currentDateTime).getDays());
                        }
                        // The base is moved past the counted days only when some larger unit is
                        // non-zero. Otherwise it stays at now, so the hours cover the whole span.
                        if (daysDiff <= 0 && weeksDiff <= 0 && monthsDiff <= 0) {
                            currentDateTime = DateTime.now();
                        } else {
                            currentDateTime = currentDateTime.plusDays(daysDiff);
                        }
                        // Total hours between the moved base and the cut-off. If the result is
                        // negative, the arguments are swapped so it is always a positive count.
                        hoursDiff = Hours.hoursBetween(currentDateTime, localUploadCutOffDate).getHours();
                        if (hoursDiff < 0) {
                            hoursDiff = Hours.hoursBetween(localUploadCutOffDate, currentDateTime).getHours();
                        }
                        // Total minutes from the same base. The hours times 60 are subtracted from
                        // it next, leaving 245 − 240 = 5 in the example.
                        minutesDiff = Minutes.minutesBetween(currentDateTime, localUploadCutOffDate).getMinutes();

                        if (minutesDiff < 0) {
                            minutesDiff = Minutes.minutesBetween(localUploadCutOffDate, currentDateTime).getMinutes();
                        }
                        // minute part left over after the whole hours
                        int remainingMinutes = (hoursDiff * 60) - minutesDiff;
                        // Total seconds from the same base. Taking the minutes times 60 away
                        // leaves the last 0–59 seconds, 14706 − 14700 = 6 in the example.
                        secondsDiff = Seconds.secondsBetween(currentDateTime, localUploadCutOffDate).getSeconds();
                        if (secondsDiff < 0) {
                            secondsDiff = Seconds.secondsBetween(localUploadCutOffDate, currentDateTime).getSeconds();
                        }
                        // second part left over after the whole minutes
                        secondsDiff = (minutesDiff * 60) - secondsDiff;
                        String months = String.format("%02d", monthsDiff);
                        String weeks = String.format("%02d", weeksDiff);
                        String days = String.format("%02d", daysDiff);
                        String hours = String.format("%02d", hoursDiff);
                        // Absolute values are needed because the subtractions above come out
                        // negative, such as −5 and −6 in the example.
                        String min = String.format("%02d", Math.abs(remainingMinutes));
                        String sec = String.format("%02d", Math.abs(secondsDiff));
                        String timeCount = months + "m " + weeks + "w " + days + "d " + hours + "h " +
                                min + "m " + sec + "s ";
                        // The text goes under the key "timeCount"; each tick sends a new Message
                        // with its own Bundle.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("timeCount", timeCount);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }

                    // When the timer runs out, it sends an all-zero string in the same format
                    // through the same handler.
                    public void onFinish() {
                        String months = String.format("%02d", 0);
                        String weeks = String.format("%02d", 0);
                        String days = String.format("%02d", 0);
                        String hours = String.format("%02d", 0);
                        String min = String.format("%02d", 0);
                        String sec = String.format("%02d", 0);
                        String timeCount = months + "m " + weeks + "w " + days + "d " + hours + "h " +
                                min + "m " + sec + "s ";
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("timeCount", timeCount);
                        msg.setData(data);
                        mHandler.sendMessage(msg);
                    }
                }.start();
            } else {
                mHolder.getTvTime().setText("00m  00w 00d 00h 00m 00s");
            }
            // The counts are filled in whether or not a countdown was started.
            mHolder.getTvTotalAlbumCount().setText(orderInfo.getImages_count() + " shared, " + orderInfo.getSpace_left() + " spaces left");
            mHolder.getTvPostedYesterday().setText(orderInfo.getImage_uploaded_by_yesterday() + "");
            mHolder.getTvPostedToday().setText(orderInfo.getImage_uploaded_by_today() + "");
        }
    }

    @Override
    public void setBranding() {
        if (AppCommon.BRAND_SETTINGS != null) {
            setActionBarTitle(getString(R.string.info_options), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_bar_color());
            setBackgroundViewColor(mHolder.getLayoutMain(), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(), AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
            setTextViewTextColor(findViewById(R.id.tvTimeHeading1), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_color());
            setTextViewTextColor(findViewById(R.id.tvTime), AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom_color());
            setTextViewTextColor(findViewById(R.id.tvTotalHeading2), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_color());
            setTextViewTextColor(findViewById(R.id.tvTotalAlbumCount), AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom_color());
            setTextViewTextColor(findViewById(R.id.tvYesterday), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_color());
            setTextViewTextColor(findViewById(R.id.tvPostedYesterday), AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom_color());
            setTextViewTextColor(findViewById(R.id.tvPostedTodayHeading), AppCommon.BRAND_SETTINGS.getAccount_settings().getTop_color());
            setTextViewTextColor(findViewById(R.id.tvPostedToday), AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom_color());
            setTextViewTextColor(findViewById(R.id.tvMessageAndUrl), AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom_color());
            setTextViewTextColor(findViewById(R.id.textView3), AppCommon.BRAND_SETTINGS.getAccount_settings().getBottom_color());
            setTextViewTextColor(findViewById(R.id.tvWebUrl), AppCommon.BRAND_SETTINGS.getAccount_settings().getUrl_color());
        }
    }

    @Override
    public void setData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from posting to the handler after the activity is
        // gone.
        if (mHolder != null && mCdTimer != null)
            mCdTimer.cancel();
    }
}
