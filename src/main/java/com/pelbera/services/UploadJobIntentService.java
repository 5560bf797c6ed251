/*
 * Uploads images waiting in the shared AppCommon.UPLOAD_IMAGES_QUEUE to S3, one at a time, and
 * sends each image's metadata to the server while a progress notification tracks the batch.
 * enqueueWork adds the new batch size to AppCommon's max progress and schedules the job.
 * onHandleWork polls the queue and hands each image to handleActionUpload. That method reads the
 * image's EXIF data, starts the progress thread, puts the file in the order's bucket, then passes
 * the metadata to SaveImageDataPresenter with this service as its view. Each outcome bumps the
 * static success or failure count in AppCommon, and proceedCounter turns those counts into a
 * summary once the queue is empty.
 */
package com.pelbera.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.HomeTabActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.GalleryImage;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderAppUser;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.SaveImageDataPresenter;
import com.pelbera.app_view.ResultView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Implements ResultView so the presenter's answer for each upload comes back to setApiResult on
 * this instance. The other view callbacks are left empty because the service shows no screen.
 */
public class UploadJobIntentService extends JobIntentService implements ResultView  {
    private static final String TAG = "UploadJobIntentService";
    private static final String ACTION_UPLOAD = "com.samplecompany.services.action.UPLOAD";
    public static int MAX;
    /**
     * Sent as a broadcast when the queue is drained, and passed to AppCommon's notification helper
     * when an upload throws.
     */
    public static String ACTION = "BRT_FILE_UPLOAD_ACTION";

    /**
     * Cleared in proceedCounter when a batch finishes; this class never sets it to true.
     */
    public static boolean isUploading = false;
    /**
     * Passed as the last argument to showNotification; nothing in this class changes it, so it
     * stays 0.
     */
    private static int waitingIntentCount = 0;

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID =2654;

    /**
     * Volatile because the progress thread reads it while the job thread, proceedCounter and
     * onDestroy write it. While it is true, showPersistentNotificationProgressIndicator starts no
     * second thread.
     */
    private volatile boolean isRunning = false;


    /**
     * Extends the shared max instead of replacing it while a batch is in progress: a max of 5 plus
     * 3 newly queued images gives 8. The flag set below makes a running progress thread leave its
     * loop and restart with the larger max.
     */
    public static void enqueueWork(Context context, Intent work, int maxProgress) {
         if (AppCommon.getInstance().getMaxProgress() > 0){
             int max = AppCommon.getInstance().getMaxProgress() + maxProgress;
             AppCommon.getInstance().setMaxProgress(max);
        }else {
             AppCommon.getInstance().setMaxProgress(maxProgress);
         }

         AppCommon.IS_MORE_UPLOAD_ADDED = true;
        enqueueWork(context, UploadJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // The intent itself is not read; the images come from the shared queue. The null check is
        // needed because proceedCounter and onDestroy set the queue to null, which also ends this
        // loop once a batch is finished.
        while (AppCommon.UPLOAD_IMAGES_QUEUE != null && AppCommon.UPLOAD_IMAGES_QUEUE.peek() != null) {
            handleActionUpload(AppCommon.UPLOAD_IMAGES_QUEUE.poll());

        }

    }


    /**
     * Despite its name, returns a file extension, not a MIME type. It builds a content URI through
     * the FileProvider authority. For a content URI it asks the resolver for the type and maps it
     * back to an extension; otherwise it takes the extension from the file path. The result is
     * null when the type is unknown.
     */
    public String getMimeType(String path) {

        Uri uri = FileProvider.getUriForFile(this, "com.samplecompany.provider", new File(path));
        String extension;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(
                    this.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(
                    new File(uri.getPath())).toString());
        }

        return extension;

    }

    /**
     * Copies the capture date, make, model, GPS latitude and longitude strings, and orientation
     * into the image. Only the 90, 180 and 270 orientations set an angle, so any other value
     * leaves the image's angle as it was. An unreadable file throws IOException, which
     * handleActionUpload counts as a failed upload.
     */
    private void setExifData(GalleryImage image) throws IOException {
        String Make, Model, DateTime;
        int Orientation;

        ExifInterface ei = new ExifInterface(image.getPath());
        showExif(ei);
        DateTime = ei.getAttribute(ExifInterface.TAG_DATETIME);
        Make = ei.getAttribute(ExifInterface.TAG_MAKE);
        Model = ei.getAttribute(ExifInterface.TAG_MODEL);
        Orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        String lat = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String lon = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        image.setLatitude(lat);
        image.setLongitude(lon);
        image.setExifDateTaken(DateTime);
        image.setExifMaker(Make);
        image.setCameraModel(Model);
        switch (Orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                image.setAngle(270);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                image.setAngle(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                image.setAngle(180);
                break;
        }
    }

    /**
     * Builds one "tag : value" line per selected tag; a tag missing from the file shows as "null"
     * through string concatenation.
     */
    private String showExif(ExifInterface exif) {
        String myAttribute = "Exif information ---\n";
        myAttribute += getTagString(ExifInterface.TAG_DATETIME, exif);
        myAttribute += getTagString(ExifInterface.TAG_FLASH, exif);
        myAttribute += getTagString(ExifInterface.TAG_GPS_LATITUDE, exif);
        myAttribute += getTagString(ExifInterface.TAG_GPS_LATITUDE_REF, exif);
        myAttribute += getTagString(ExifInterface.TAG_GPS_LONGITUDE, exif);
        myAttribute += getTagString(ExifInterface.TAG_GPS_LONGITUDE_REF, exif);
        myAttribute += getTagString(ExifInterface.TAG_IMAGE_LENGTH, exif);
        myAttribute += getTagString(ExifInterface.TAG_IMAGE_WIDTH, exif);
        myAttribute += getTagString(ExifInterface.TAG_MAKE, exif);
        myAttribute += getTagString(ExifInterface.TAG_MODEL, exif);
        myAttribute += getTagString(ExifInterface.TAG_ORIENTATION, exif);
        myAttribute += getTagString(ExifInterface.TAG_WHITE_BALANCE, exif);
        return myAttribute;
    }

    private String getTagString(String tag, ExifInterface exif) {
        return (tag + " : " + exif.getAttribute(tag) + "\n");
    }

    /**
     * Any exception here, from missing preferences, a bad file or an S3 error, goes to the catch
     * block. That block counts a failure and calls proceedCounter itself, because no presenter
     * result will arrive for this image.
     */
    private void handleActionUpload(GalleryImage mImage) {
        try {
            setExifData(mImage);
            // Called once per image, but the isRunning guard means only the first call starts a
            // progress thread.
            showPersistentNotificationProgressIndicator(this);

            // A random UUID name gives every upload a fresh object key, even when the same file is
            // sent twice. The extension is "jpg" whatever the file's real format.
            mImage.setName(UUID.randomUUID().toString() + "." + "jpg");

            // A missing stored user or order leads to a NullPointerException on the calls below,
            // which ends in the catch block as a failed upload.
            final Order order = PreferenceKeeper.getInstance(this).getUserDetails().getOrder();
            final OrderAppUser orderAppUser = PreferenceKeeper.getInstance(this).getUserDetails().getOrderAppUser();
            final OrderInfo orderInfo = PreferenceKeeper.getInstance(this).getOrderInfo();

            // The key is the images path followed directly by the name, with no separator added:
            // "p/" and "x.jpg" give "p/x.jpg".
            StringBuilder sbOriginal = new StringBuilder();
            sbOriginal.append(orderInfo.getOrder_images_path());
            sbOriginal.append(mImage.getName());
            String first_name = orderAppUser.getFirst_name();
            String last_name = orderAppUser.getLast_name();

// ****** Connect to S3 and Upload Image ****** //
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(),
                    "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                    Regions.US_EAST_1// Region
            );

            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, RegionUtils.getRegion(Regions.US_EAST_1.getName()));

            File file = new File(mImage.getPath());
            PutObjectRequest por = new PutObjectRequest(orderInfo.getAws_bucket(), sbOriginal.toString(), file);
            // PublicRead makes the stored object readable without credentials.
            por.withCannedAcl(CannedAccessControlList.PublicRead);
            s3.putObject(por);

            S3Object s3Object = null;
            // Reads the object back right after the put. getObject throws if the key is missing,
            // so the metadata is only saved once the object can be fetched. Closing the stream at
            // once releases the connection without downloading the body.
            GetObjectRequest getObjectRequest = new GetObjectRequest(orderInfo.getAws_bucket(), sbOriginal.toString());
            s3Object = s3.getObject(getObjectRequest);
            s3Object.getObjectContent().close();

            // Read only the image dimensions, without decoding the bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
            // and outHeight; if the file cannot be decoded, both stay -1.
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            HashMap<String, String> queries = new HashMap<>();
            queries.put("file_title", mImage.getName());
            queries.put("uploaded_by_first_name", first_name);
            queries.put("uploaded_by_last_name", last_name);
            queries.put("order_app_user_id", String.valueOf(orderAppUser.getId()));
            queries.put("file_ext", "jpg");
            queries.put("file_size", String.valueOf(file.length()));
            queries.put("height", String.valueOf(options.outHeight));
            queries.put("width", String.valueOf(options.outWidth));
            queries.put("exif_date_taken", mImage.getExifDateTaken());
            queries.put("exif_manufacturer", mImage.getExifMaker());
            queries.put("exif_camera_model", mImage.getCameraModel());
            queries.put("exif_lat", String.valueOf(mImage.getLatitude()));
            queries.put("exif_long", String.valueOf(mImage.getLongitude()));
            // The modify date is filled with the capture date, because no separate modify date is
            // read from the EXIF data.
            queries.put("exif_modify_date", mImage.getExifDateTaken());
            queries.put("exif_orientation", String.valueOf(mImage.getAngle()));

            // The presenter is a shared instance, so setView is called for every image to send its
            // result to this service's setApiResult.
            final SaveImageDataPresenter presenter = SaveImageDataPresenter.getInstance();
            presenter.setView(this);
            presenter.saveOrderImageByMobile(Utils.getInstance().isNetworkAvailable(this), order.getId(), queries);//Save the image info on database
        } catch (Exception e) {
            e.printStackTrace();
            AppCommon.getInstance().showNotificationProgressIndicator(this,ACTION);
            AppCommon.FAILED_UPLOAD_COUNT++;
            proceedCounter();
        }
    }


    /**
     * Starts at most one background thread. That thread keeps repainting notification 1540 with
     * success plus failure against the max progress, until the two are equal, isRunning turns
     * false, or more work is queued. The thread keeps the max it read at start, so a larger max
     * needs a restart, which the end of run() performs.
     */
    public void showPersistentNotificationProgressIndicator(Context context)
    {
        try {



            // This channel id must match the channel created for Android O and later below, or the
            // notification is not shown there.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"gtv_fcm_channel_Id");
            final  NotificationManager notificationManger = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(context, HomeTabActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

            // Tapping the notification brings HomeTabActivity to the front instead of stacking a
            // new copy.
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);



            mBuilder.setOngoing(true);
            // Captured once per thread: with 5 captured, queuing 3 more sets IS_MORE_UPLOAD_ADDED,
            // this loop breaks, and the restarted thread reads 8.
            final int max = AppCommon.getInstance().getMaxProgress();
            if(!isRunning) {
                isRunning = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            Log.e(TAG, "thread progress is running...");
                            Log.e(TAG, "thread progress max ... " + max);
                            Log.e(TAG, "thread progress progress ..." + AppCommon.getInstance().getCurrentProgress());

                            // Checked first so a newly queued batch restarts the thread with the
                            // new max before any update uses the old one.
                            if (AppCommon.IS_MORE_UPLOAD_ADDED) {
                                break;
                            }

                            // Current progress is the count of finished uploads from the previous
                            // pass. With a max of 3, three results make them equal and the next
                            // pass clears the notification. isRunning going false, from
                            // proceedCounter or onDestroy, clears it too.
                            if (max != AppCommon.getInstance().getCurrentProgress() && isRunning) {

                                int counter = AppCommon.SUCCESS_UPLOAD_COUNT + AppCommon.FAILED_UPLOAD_COUNT;
                                AppCommon.getInstance().setCurrentProgress(counter);

                                mBuilder.setProgress(max, counter, false);
                                mBuilder.setContentIntent(resultPendingIntent);
                                mBuilder.setAutoCancel(true);
                                mBuilder.setOngoing(true);
                                mBuilder.setSound(null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                                } else {
                                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // Creating a channel with an existing id does not change its
                                    // importance, so the importance chosen the first time stays in
                                    // place.
                                    int importance = isRunning ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_HIGH;
                                    NotificationChannel notificationChannel = new NotificationChannel("gtv_fcm_channel_Id", "Upload Progress", importance);
                                    notificationManger.createNotificationChannel(notificationChannel);

                                }
                                // The same id on every pass updates one notification in place, and
                                // cancel below removes that one.
                                notificationManger.notify(1540, mBuilder.build());

                            } else {
                                // Resets the shared max and current progress so the next
                                // enqueueWork starts a fresh count instead of adding to a finished
                                // batch.
                                AppCommon.getInstance().setCurrentProgress(0);
                                AppCommon.getInstance().setMaxProgress(0);
                                isRunning = false;

                                mBuilder.setProgress(0, 0, false);
                                notificationManger.cancel(1540);
                                isNotificationProgress = false;

                                break;
                            }



                        } //End While
                        Log.e(TAG, "thread progress is stopped...");
                        // More uploads were queued meanwhile: restart the progress notification with the new maximum
                        if (AppCommon.IS_MORE_UPLOAD_ADDED && max != AppCommon.getInstance().getCurrentProgress())
                        {
                            // The flag is cleared first, or the new thread would break out at
                            // once. isRunning is set false so the guard lets that thread start.
                            AppCommon.IS_MORE_UPLOAD_ADDED = false;
                            isRunning = false;

                            notificationManger.cancel(1540);
                            isNotificationProgress = false;
                            showPersistentNotificationProgressIndicator(UploadJobIntentService.this);


                        }

                    }
                }).start();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean isNotificationProgress = false;

    @Override
    public void setApiResult(Object result){
        if (result != null) {
            final CallResult callResult = (CallResult) result;
            com.commonlibrary.logger.Log.d(TAG,callResult.getMessage());
            if (callResult.getStatus() != 200) {
                AppCommon.FAILED_UPLOAD_COUNT++;
            } else {
                AppCommon.SUCCESS_UPLOAD_COUNT++;
            }
        } else {
            AppCommon.FAILED_UPLOAD_COUNT++;
        }
        proceedCounter();
    }

    @Override
    public String getApiMessage() {
        return null;
    }

    @Override
    public void showProgressIndicator() {

    }

    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void showErrorMessageAndBack(String message) {

    }

    @Override
    public void showErrorMessage(int type) {

    }

    @Override
    public void showErrorMessageAndBack(int type) {

    }

    @Override
    public void hideProgressIndicator() {

    }

    @Override
    public View getProgressIndicator() {
        return null;
    }

    @Override
    public LoginCallResult getUserDetails() {
        // Reads the same stored login data that handleActionUpload uses for the order and user.
        return PreferenceKeeper.getInstance(UploadJobIntentService.this).getUserDetails();
    }

    /**
     * Finishes the batch only when the queue is empty. It clears the flags, broadcasts ACTION,
     * posts the summary under id 1002, then resets the counters. With 4 successes and 1 failure
     * the summary reads "4 Uploaded Successfully and 1 Failed."; with both counts at 0 none of the
     * branches match and the message is empty.
     */
    private void proceedCounter() {
        if(AppCommon.UPLOAD_IMAGES_QUEUE.size() == 0) {
            isUploading = false;
            isRunning = false;
            StringBuilder message = new StringBuilder();

            Intent intent = new Intent(ACTION);
            sendBroadcast(intent);

            if (AppCommon.SUCCESS_UPLOAD_COUNT > 0 && AppCommon.FAILED_UPLOAD_COUNT > 0) {
                message.append(AppCommon.SUCCESS_UPLOAD_COUNT);
                message.append(" Uploaded Successfully and ");
                message.append(AppCommon.FAILED_UPLOAD_COUNT);
                message.append(" Failed.");
            } else if (AppCommon.SUCCESS_UPLOAD_COUNT == 0 && AppCommon.FAILED_UPLOAD_COUNT > 0) {
                message.append("Oops! Something went wrong, please try uploading your photos again.");
            } else if (AppCommon.SUCCESS_UPLOAD_COUNT > 0 && AppCommon.FAILED_UPLOAD_COUNT == 0) {
                message.append("All photos have been uploaded Successfully.");
            }

            AppCommon.getInstance().showNotification(message.toString(),this, 1002,waitingIntentCount);
            AppCommon.SUCCESS_UPLOAD_COUNT = 0;
            AppCommon.FAILED_UPLOAD_COUNT = 0;
            // Nulling the queue ends onHandleWork's loop, and the next batch needs a new queue.
            AppCommon.UPLOAD_IMAGES_QUEUE = null;
        }
    }
 @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress thread ends too: the counters it waits on are reset here.
        isRunning = false;
        // Any images still in the queue are dropped along with the counters.
        AppCommon.SUCCESS_UPLOAD_COUNT = 0;
        AppCommon.FAILED_UPLOAD_COUNT = 0;
        AppCommon.UPLOAD_IMAGES_QUEUE = null;
        com.commonlibrary.logger.Log.e(TAG, "Job Execution Finished");
    }
}
