/*
 * Uploads a single gallery image for each ACTION_UPLOAD intent to S3, then records its metadata
 * through SaveImageDataPresenter. Each start raises a pending count stored in preferences under
 * KEY_NUM_OF_INTENTS. Each finished upload lowers it, whether the presenter reports back or an
 * exception is caught. When the count reaches zero, updateCounters posts a summary built from
 * AppCommon's shared success and failure counts and resets them. Intents run one after another on
 * the IntentService worker thread; onDestroy and onTaskRemoved zero the stored count and the
 * counters.
 */
package com.pelbera.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.ExifInterface;
import android.view.View;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.commonlibrary.logger.Log;
import com.commonlibrary.util.Utils;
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
 * Implements ResultView so the presenter's result for each upload arrives at setApiResult; the
 * view methods that would drive a screen are empty.
 */
public class UploadService extends IntentService implements ResultView {
    private static final String ACTION_UPLOAD = "com.samplecompany.services.action.UPLOAD";
    /**
     * The pending count is kept in preferences under this key rather than in a field.
     */
    private static final String KEY_NUM_OF_INTENTS = "NUM_OF_INTENTS";
    public static int MAX;
    /**
     * Raised when an intent is started and lowered when its handling begins, so it counts started
     * intents not yet picked up. It is passed to showNotification.
     */
    private static int waitingIntentCount = 0;
    public static boolean isUploading = false;
    private static String ACTION = "BRT_FILE_UPLOAD_ACTION";

    /**
     * Synchronized because reading and writing the count is not atomic; addIntent runs on the main
     * thread while removeIntent runs where the upload finishes.
     */
    public synchronized void addIntent() {
        PreferenceKeeper keeper = PreferenceKeeper.getInstance(UploadService.this);
        int count = keeper.getInt(KEY_NUM_OF_INTENTS) + 1;
        PreferenceKeeper.getInstance(UploadService.this).set(KEY_NUM_OF_INTENTS, count);
    }

    public synchronized void removeIntent() {
        PreferenceKeeper keeper = PreferenceKeeper.getInstance(UploadService.this);
        int count = keeper.getInt(KEY_NUM_OF_INTENTS) - 1;
        PreferenceKeeper.getInstance(UploadService.this).set(KEY_NUM_OF_INTENTS, count);
    }

    /**
     * Returns the stored pending count and logs it.
     */
    public int checkQueue() {
        PreferenceKeeper keeper = PreferenceKeeper.getInstance(UploadService.this);
        int currentCount = keeper.getInt(KEY_NUM_OF_INTENTS);
        Log.d("checkQueue", String.valueOf(currentCount));
        return currentCount;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Counted before super queues the intent, so the pending count already includes this
        // upload before it can finish and be subtracted.
        ++waitingIntentCount;
        addIntent();
        return super.onStartCommand(intent, flags, startId);
    }

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With three intents started, handling the first lowers this from 3 to 2.
        --waitingIntentCount;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_UPLOAD.equals(action)) {

                // The image arrives as a Serializable extra named "GalleryImage".
                GalleryImage mImage = (GalleryImage) intent.getExtras().getSerializable("GalleryImage");
                setRotationAngle(mImage);

                handleActionUpload(mImage);
            }
        }
    }

    /**
     * Sets the angle in place on the given image for the 90, 180 and 270 orientations. An
     * unreadable file only logs the error, so the upload still goes ahead with the angle left as
     * it was.
     */
    private GalleryImage setRotationAngle(GalleryImage mImage) {
        try {
            ExifInterface exifInterface = new ExifInterface(mImage.getPath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mImage.setAngle(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mImage.setAngle(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mImage.setAngle(180);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mImage;
    }

    /**
     * Apart from the angle, the EXIF values sent are whatever the GalleryImage extra already
     * holds; this path reads no image size. Any exception counts a failure and calls
     * proceedCounter, because no presenter result will follow.
     */
    private void handleActionUpload(GalleryImage mImage) {
        try {

            // A random UUID name gives each upload its own object key; the extension is "jpg"
            // whatever the file's format.
            mImage.setName(UUID.randomUUID().toString() + "." + "jpg");

            final Order order = PreferenceKeeper.getInstance(UploadService.this).getUserDetails().getOrder();
            final OrderAppUser orderAppUser = PreferenceKeeper.getInstance(UploadService.this).getUserDetails().getOrderAppUser();
            final OrderInfo orderInfo = PreferenceKeeper.getInstance(UploadService.this).getOrderInfo();

            StringBuilder sbOriginal = new StringBuilder();
            // The key is the images path followed directly by the generated name, with no
            // separator added.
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
            // getObject throws if the key is missing, so the metadata is only saved after the
            // object can be fetched. Closing the stream at once avoids downloading the body.
            GetObjectRequest getObjectRequest = new GetObjectRequest(orderInfo.getAws_bucket(), sbOriginal.toString());
            s3Object = s3.getObject(getObjectRequest);
            s3Object.getObjectContent().close();

            HashMap<String, String> queries = new HashMap<>();
            queries.put("file_title", mImage.getName());
            queries.put("uploaded_by_first_name", first_name);
            queries.put("uploaded_by_last_name", last_name);
            queries.put("order_app_user_id", String.valueOf(orderAppUser.getId()));
            queries.put("file_ext", "jpg");
            queries.put("file_size", String.valueOf(file.length()));
            queries.put("exif_date_taken", mImage.getExifDateTaken());
            queries.put("exif_manufacturer", mImage.getExifMaker());
            queries.put("exif_camera_model", mImage.getCameraModel());
            queries.put("exif_lat", String.valueOf(mImage.getLatitude()));
            queries.put("exif_long", String.valueOf(mImage.getLongitude()));
            // The modify date is sent with the capture date value.
            queries.put("exif_modify_date", mImage.getExifDateTaken());
            queries.put("exif_orientation", String.valueOf(mImage.getAngle()));

            // The presenter is shared, so setView is called on every upload to send its result
            // back to this service.
            final SaveImageDataPresenter presenter = SaveImageDataPresenter.getInstance();
            presenter.setView(this);
            presenter.saveOrderImageByMobile(Utils.getInstance().isNetworkAvailable(UploadService.this), order.getId(), queries);//Save the image info on database
        } catch (Exception e) {
            e.printStackTrace();
            // Advances the progress display on failure, just as setApiResult does on a result, so
            // each image moves it once.
            AppCommon.getInstance().setProgress(this, ACTION);
            AppCommon.FAILED_UPLOAD_COUNT++;
            proceedCounter();
        }
    }

    @Override
    public void setApiResult(Object result) {
        // A status of 200 counts as a success and anything else as a failure. The progress display
        // is advanced before counting.
        final CallResult callResult = (CallResult) result;
        AppCommon.getInstance().setProgress(this, ACTION);
        com.commonlibrary.logger.Log.d("UploadService",callResult.getMessage());
        if (callResult.getStatus() != 200) {
            AppCommon.FAILED_UPLOAD_COUNT++;
        } else {

            AppCommon.SUCCESS_UPLOAD_COUNT++;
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
        return PreferenceKeeper.getInstance(UploadService.this).getUserDetails();
    }

    /**
     * Lowers the pending count, then summarises only when it reaches zero: with two pending, the
     * first result leaves 1 and does nothing, and the second reaches 0 and posts the summary.
     */
    private void proceedCounter() {
        removeIntent();
        if(checkQueue() == 0)
            updateCounters();
    }

    /**
     * With 2 successes and 0 failures the summary is "All photos have been uploaded
     * Successfully."; with both counts at 0 the message is empty. The counters are reset after the
     * notification so the next batch counts from zero.
     */
    private void updateCounters() {
        isUploading = false;
        StringBuilder message = new StringBuilder();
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
        // Uses the same summary id, 1002, as UploadJobIntentService.
        AppCommon.getInstance().showNotification(message.toString(),UploadService.this, 1002,waitingIntentCount);
        AppCommon.SUCCESS_UPLOAD_COUNT = 0;
        AppCommon.FAILED_UPLOAD_COUNT = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An IntentService stops itself once its queue is empty, so this reset lets the next start
        // count from 0.
        PreferenceKeeper.getInstance(UploadService.this).set(KEY_NUM_OF_INTENTS, 0);
        MAX = 0;
        AppCommon.SUCCESS_UPLOAD_COUNT = 0;
        AppCommon.FAILED_UPLOAD_COUNT = 0;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        PreferenceKeeper.getInstance(UploadService.this).set(KEY_NUM_OF_INTENTS, 0);
        MAX = 0;
        AppCommon.SUCCESS_UPLOAD_COUNT = 0;
        AppCommon.FAILED_UPLOAD_COUNT = 0;
        AppCommon.getInstance().showNotification("Uploading fails due",UploadService.this, 1002,0);
    }

}
