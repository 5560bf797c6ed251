/*
 * Keeps app-wide state for the session in a single instance plus static fields. The shared state
 * covers branding, chat group editing lists, upload counters and upload progress. The progress
 * counters are shared by two methods, showNotificationProgressIndicator and setProgress. Each
 * increments currentProgress and may reset both counters to zero when the count reaches
 * maxProgress, but only after logout or once the upload screen is closed. The notification helpers
 * follow one pattern: pick a target Intent, usually from PreferenceKeeper flags, wrap it in a
 * PendingIntent suited to the Android release, create the channel on Oreo and later, then post
 * through NotificationManager.
 */
package com.pelbera.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.commonlibrary.listeners.IDialogListener;
import com.commonlibrary.util.MessageDialogs;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.activities.LoginActivity;
import com.pelbera.activities.VideoPlayerActivity;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app_data.Agency;
import com.pelbera.app_data.Branding;
import com.pelbera.app_data.FirebaseUser;
import com.pelbera.app_data.GalleryImage;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.collections.ExCollection;

import java.util.ArrayList;
import java.util.Queue;

/**
 * The instance fields hold progress and screen flags reached through getInstance, while the static
 * fields are plain public state with no locking of their own.
 */
public class AppCommon
{

    /**
     * Null until assigned; nothing in this class sets it.
     */
    public static Branding BRAND_SETTINGS;

    /**
     * Null until assigned; USER_MAP is a boxed Boolean that starts as false rather than null.
     */
    public static FirebaseUser FIRESTORE_USER_MAP;
    public static Boolean USER_MAP = false;

    /**
     * Both flags start false and are only read or written outside this class.
     */
    public static boolean GROUP_CREATED;
    public static boolean GROUP_UPDATED;

    //ADDING NEW USER  IN GROUP
    public static ExCollection<FirebaseUser> ADD_GROUP_USERS_LIST = new ExCollection<FirebaseUser>();

    //REMOVING USER FROM GROUP
    public static ExCollection<FirebaseUser> REMOVE_GROUP_USERS_LIST = new ExCollection<FirebaseUser>();

    /**
     * Start as empty strings rather than null, so string calls on them do not throw before a group
     * is chosen.
     */
    public static String GROUP_NAME = "";
    public static String GROUP_DOCUMENT_ID = "";
    /**
     * Null until a slide list is assigned.
     */
    public static ArrayList<GtvPhoto> SLIDE_INFO_LIST;

    /**
     * Defaults to zero when nothing sets it.
     */
    public static int MAX_MESSAGE_COUNT;

    //Upload image constants
    public static int MAX_UPLOAD_COUNT = 6;
    /**
     * Upload result tallies, both starting at zero.
     */
    public static int FAILED_UPLOAD_COUNT = 0;
    public static int SUCCESS_UPLOAD_COUNT = 0;

    public static boolean IS_MORE_UPLOAD_ADDED;

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static AppCommon ourInstance = new AppCommon();
    /**
     * Starts at one page, so there is at least one page before any count is known.
     */
    public static int CHAT_TOTAL_PAGES = 1;
    /**
     * The shared count of finished steps, read and written by both progress methods through the
     * instance.
     */
    private int currentProgress;
    /**
     * The total that currentProgress is compared against; zero means no total has been set or the
     * counters were reset.
     */
    private int maxProgress;
    /**
     * A working copy of currentProgress that the background thread in
     * showNotificationProgressIndicator increments.
     */
    private int progress;
    public static boolean HOMEACTIVITY_CREATED = false;
    /**
     * While true, and the logout flag is not set, the progress methods keep the counters instead
     * of resetting them.
     */
    private boolean onUploadActivity;
    private boolean onMessageCenterScreen;
    /**
     * Only stored and returned here; neither progress method reads it.
     */
    private int minProgress;
    /**
     * Null until a queue is assigned.
     */
    public static Queue<GalleryImage> UPLOAD_IMAGES_QUEUE = null;
    /**
     * Starts true, so isLogout reports a logged-out state until setLogout(false) is called.
     */
    private boolean logout= true;
    /**
     * Always returns the one instance made at class load.
     */
    public static AppCommon getInstance()
    {
        return ourInstance;
    }

    private AppCommon()
    {

    }

    public int getMinProgress()
    {
        return minProgress;
    }

    /**
     * Returns the agency logo text, or an empty string when agency is null; a present agency whose
     * logo is null gives the text "null", since StringBuilder appends it that way.
     */
    public String getCompanyLogoUrl(Context context, Agency agency)
    {
        StringBuilder  url = new StringBuilder();
        if(agency != null) {
            url.append( agency.getAgency_logo());
        }
        return url.toString();
    }

    public void setMinProgress(int minProgress)
    {
        this.minProgress = minProgress;
    }

    public int getMaxProgress()
    {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress)
    {
        this.maxProgress = maxProgress;
    }

    public int getCurrentProgress()
    {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress)
    {
        this.currentProgress = currentProgress;
    }



    /**
     * Shows the dialog only when system notifications are off for the app and PreferenceKeeper
     * reports the key as set.
     */
    public void showNotificationSettingsAlert(final Context context)
    {
        if(!Utils.getInstance().isAppNotificationEnabled(context))
        {
            if(PreferenceKeeper.getInstance(context).isSet("IS_APP_NOTIFICATIONS_DIALOG_ON"))
            {
                MessageDialogs.Companion.getInstance().showDialog(context, context.getString(R.string.notification_alert),
                        context.getString(R.string.msg_notification_app), context.getString(R.string.ok), context.getString(R.string.dont_show_again), new IDialogListener()
                        {
                            @Override
                            public void onClickOk(boolean isValue)
                            {
                                // A false result writes false under the same key that gates this
                                // dialog.
                                if (!isValue)
                                {
                                    PreferenceKeeper.getInstance(context).set("IS_APP_NOTIFICATIONS_DIALOG_ON", false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Maps a density bucket and screen state to an image folder name with a "thumb_" or "resize"
     * prefix; res and its show_screen must be non-null. For example, density 2 with show_screen
     * "upload_photo" gives "resize_large", while density 2 on another screen with isProfile false
     * gives "thumb_large".
     */
    public String getResizePathByDensity(int density,boolean isProfile,LoginCallResult res)
    {
        StringBuilder path = new StringBuilder();
        switch (density)
        {
            case 1:

                // A profile image, or the upload_photo screen, always takes the resize variant;
                // only other screens without a profile get the thumbnail.
                if(res.getShow_screen().compareTo("upload_photo") != 0  && !isProfile)
                {
                    path.append("thumb_mid");
                }else
                {
                    path.append("resize_mid");
                }

                break;
            case 2:

                if(res.getShow_screen().compareTo("upload_photo") != 0  && !isProfile)
                {
                    path.append("thumb_large");
                }else
                {
                    path.append("resize_large");
                }

                break;
            case 3:

                if(res.getShow_screen().compareTo("upload_photo") != 0  && !isProfile)
                {
                    path.append("thumb_xlarge");
                }else
                {
                    path.append("resize_xlarge");
                }
                break;
            // Buckets 4 and 5 share the largest folder name.
            case 4:
            case 5:

                if(res.getShow_screen().compareTo("upload_photo") != 0  && !isProfile)
                {
                    path.append("thumb_xxlarge");
                }else
                {
                    path.append("resize_xxlarge");
                }

                break;
            // Covers zero, negatives and anything above 5.
            default:

                if(res.getShow_screen().compareTo("upload_photo") != 0  && !isProfile)
                {
                    path.append("thumb_lid");
                }else
                {
                    path.append("resize");
                }

                break;
        }
        return  path.toString();
    }

    /**
     * Starts one background thread per call that advances the shared count by one and posts a
     * progress bar as notification 0. Every call replaces the same notification.
     */
    public void showNotificationProgressIndicator(final Context context, String progressMessage) {

        final int maxProgress;
        // Copies the current count into the field before the thread starts; the thread increments
        // this copy rather than reading the count again.
        progress = getInstance().getCurrentProgress();
        try
        {
            // From Android 8 a notification needs a channel, or it is not shown.
            final Notification.Builder mBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context.getApplicationContext(), "gtv_fcm_channel_Id")
                    : new Notification.Builder(context.getApplicationContext());
            // The channel is created on each call; creating a channel id that already exists is
            // allowed, so repeated calls do not fail.
            final NotificationManager notificationManger =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManger.createNotificationChannel(new NotificationChannel("gtv_fcm_channel_Id",
                        context.getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH));
            }

            // Build an Intent to launch HomeTabActivity
            Intent intent = new Intent(context, HomeTabActivity.class);
            final PendingIntent finalResultPendingIntent;

            // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                finalResultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                finalResultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            mBuilder.setContentIntent(finalResultPendingIntent);
            mBuilder.setOngoing(true);

            // Taken before the thread starts, so the thread compares and draws against the total
            // at call time, even if the total changes later.
            maxProgress = getInstance().getMaxProgress();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The counters are reset only after logout or once the user has left the
                    // upload screen. While that screen is open, they keep their values. The check
                    // compares the value before this thread's increment. Threads of uploads that
                    // finish together take turns, so no increment is lost.
                    synchronized (AppCommon.this) {
                        if (PreferenceKeeper.getInstance(context).isLogOutSet("LOGIN_STATUS_RESKIN")||!AppCommon.getInstance().isOnUploadActivity()) {
                            if (maxProgress == progress) {
                                getInstance().setCurrentProgress(0);
                                getInstance().setMaxProgress(0);
                            }

                        }
                        // Increase the progress.
                        progress++;
                        getInstance().setCurrentProgress(progress);
                        // Draws the bar from the captured total and the new count: a total of 6
                        // and a count of 2 shows 3 of 6.
                        mBuilder.setProgress(maxProgress, progress, false);
                    }
                    mBuilder.setVibrate(new long[]{500, 1000});
                    mBuilder.setContentIntent(finalResultPendingIntent);
                    // Auto-cancel lets a tap dismiss the notification, while ongoing keeps it from
                    // being swiped away.
                    mBuilder.setAutoCancel(true);
                    mBuilder.setOngoing(true);

                    // The monochrome icon is used from Lollipop on; earlier releases get the
                    // launcher foreground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.drawable.notification);
                    } else {
                        mBuilder.setSmallIcon(R.drawable.ic_launcher_foreground);
                    }
                    Notification notification=mBuilder.build();
                    // Id 0 is fixed, so each upload step overwrites the previous progress
                    // notification instead of stacking.
                    notificationManger.notify(0,notification);

                    // The thread waits one second after posting; an interrupt only prints its
                    // trace and the thread ends.
                    try
                    {
                        // Sleep for 1 second
                        Thread.sleep(1*1000);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e)
        {
            // Any failure while building the notification is printed and not rethrown, so the
            // caller goes on without a progress update.
            e.printStackTrace();
        }
    }

        /**
         * Advances the shared count by one and broadcasts it under the given action with success
         * set to false. The broadcast goes out before the reset check, so receivers see the final
         * count: with a total of 6 and a count of 5, they get 6, and then both counters go to zero
         * if the user has logged out or left the upload screen.
         */
        public void setProgress(Context context, String action)
        {

            int progress = getInstance().getCurrentProgress();
            progress += 1;
            getInstance().setCurrentProgress(progress);
            Intent intent = new Intent(action);
            Bundle bundle = new Bundle();
            bundle.putInt("progress", progress);
            bundle.putBoolean("success",false);
            intent.putExtras(bundle);
            // A null context skips the broadcast, though the count is still advanced.
            if (context != null) {
                context.sendBroadcast(intent);
            }

            if(PreferenceKeeper.getInstance(context).isLogOutSet("LOGIN_STATUS_RESKIN")||!AppCommon.getInstance().isOnUploadActivity())
            {
                if (getInstance().getMaxProgress() == progress) {
                    AppCommon.getInstance().setCurrentProgress(0);
                    AppCommon.getInstance().setMaxProgress(0);
                }
            }
        }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    /**
     * Set by the upload screen's lifecycle; both progress methods read it to decide whether to
     * reset the counters.
     */
    public boolean isOnUploadActivity()
    {
        return onUploadActivity;
    }

    public void setOnUploadActivity(boolean onUploadActivity)
    {
        this.onUploadActivity = onUploadActivity;
    }

    /**
     * Posts a plain message that opens the login screen when the logout flag is set and the home
     * tabs otherwise. The title depends on whether the stored LOGIN_SCREEN value equals "fj".
     * Posting again with the same id replaces the earlier notification.
     */
    public void showNotification(String message, Context context, int id, int flag)
    {
        Intent intent = null;
        if(PreferenceKeeper.getInstance(context).isLogOutSet("LOGIN_STATUS_RESKIN"))
        {
            intent   = new Intent(context, LoginActivity.class);
        }
        else
            {
            intent   = new Intent(context, HomeTabActivity.class);
        }

        String title;
        String screen = PreferenceKeeper.getInstance(context).getString("LOGIN_SCREEN");

        if(screen.compareTo("fj") ==0 )
        {
            title = "Sample Pilgrimages notification!";
        }else
        {
            title = "Example Tours Notification!";
        }
        // These flags bring an existing copy of the target activity to the front instead of
        // stacking a new one.
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
           pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.message_notification);

        // Uses the same channel id as the upload progress notification.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "gtv_fcm_channel_Id")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(  title)
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = context.getString(R.string.channel_name);
        // Since Android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("gtv_fcm_channel_Id",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Same as the plain notification, but when logged in, a tap opens the video player with
     * videoUrl in the bundle. It posts on the "General Notification" channel instead.
     */
    public void showNotification(String message, String videoUrl, Context context, int id)
    {
        Intent intent = null;

        if(PreferenceKeeper.getInstance(context).isLogOutSet("LOGIN_STATUS_RESKIN"))
        {
            intent   = new Intent(context, LoginActivity.class);
        }
        else
            {
           //pass context and video url to video activity
            Bundle bundle = new Bundle();
            bundle.putString(AppConstant.BUNDLE.VIDEO_URL,videoUrl);
            intent   = new Intent(context, VideoPlayerActivity.class);
            intent.putExtras(bundle);
        }

        String title;
        String screen = PreferenceKeeper.getInstance(context).getString("LOGIN_SCREEN");

        if(screen.compareTo("fj") ==0 )
        {
            title = "Sample Pilgrimages notification!";
        }
        else
            {
            title = "Example Tours Notification!";
        }
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent;

        // FLAG_UPDATE_CURRENT on every release, so the newest video url replaces an earlier one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.message_notification);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "General Notification")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = context.getString(R.string.channel_name);

        // Since Android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel("General Notification",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(id, notificationBuilder.build());
    }



    /**
     * Builds a notification whose tap opens this app's system settings page so the user can grant
     * location and storage permissions. BigTextStyle shows the whole message when expanded.
     */
    public void sendLocationAndStoragePermissionNotification(String message, Context context, int mNotificationId) {


        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: Uri with this app's package name points the settings screen at this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // TaskStackBuilder adds the parent stack from the manifest, so pressing back from
            // settings lands on a defined screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent);
             pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
        } else {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent);
            pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.message_notification);


        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "General Notification")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Location permission notification!")
                        .setContentText(message)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle("Location permission notification!");
        bigStyle.bigText(message);
        notificationBuilder.setStyle(bigStyle);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = context.getString(R.string.channel_name);
        // Since Android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel("General Notification", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(mNotificationId, notificationBuilder.build());
    }

    /**
     * Posts a notification whose tap opens the system location settings, with the same title
     * choice and channel as the general notifications.
     */
    public void sendGPSNotification(String message, Context context, int mNotificationId) {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP |  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
             pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        long[] pattern = {0, 100, 200, 300};

        String title;
        String screen = PreferenceKeeper.getInstance(context).getString("LOGIN_SCREEN");

        if(screen.compareTo("fj") ==0 )
        {
            title = "Sample Pilgrimages notification!";
        }
        else
            {
            title = "Example Tours Notification!";
        }
        Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName()
                + "/" + R.raw.message_notification);
         NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "General Notification")
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setVibrate(pattern)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = context.getString(R.string.channel_name);
        // Since Android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel channel = new NotificationChannel("General Notification", channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(mNotificationId, notificationBuilder.build());
    }

    /**
     * Opens the terms page in a browser when a network is available; otherwise it shows an error
     * dialog whose OK does nothing further.
     */
    public void callTermsAndConditions(BaseActivity context)
    {
        if(Utils.getInstance().isNetworkAvailable(context))
        Utils.getInstance().openWebURL(context.getString(R.string.urlTermsConditions), context);
        else
        {
            MessageDialogs.Companion.getInstance().showDialog(context, context.getString(R.string.app_name), context.getString(R.string.msgNetworkError), new IDialogListener()
            {
                @Override
                public void onClickOk(boolean isValue)
                {

                }
            });
        }

    }

    /**
     * Only stored here; nothing in this class reads the flag back.
     */
    public void setOnMessageCenterScreen(boolean onMessageCenterScreen)
    {
        this.onMessageCenterScreen = onMessageCenterScreen;
    }

}
