// Stands in for the maker's com.commonlibrary library (not served anywhere).
package com.commonlibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ActivityUtils {

    private static final ActivityUtils sInstance = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return sInstance;
    }

    public void callIntent(Class<?> cls, Activity activity) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void callIntent(Class<?> cls, Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null)
            intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /** Starts the screen after the given delay, posted on the main looper. */
    public void callIntentWithTime(final Class<?> cls, final Activity activity, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> callIntent(cls, activity), ms);
    }

    public void callIntentSlide(Class<?> cls, Activity activity) {
        callIntent(cls, activity);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void callIntentFlip(Class<?> cls, Activity activity) {
        callIntent(cls, activity);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Starts the screen as the only one of a new task. */
    public void callAndMakeTopIntent(Class<?> cls, Activity activity) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
