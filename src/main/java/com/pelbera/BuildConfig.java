package com.pelbera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.tourapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brt_production";
  public static final int VERSION_CODE = 92;
  public static final String VERSION_NAME = "9.24";
  public static final String APP_NAME = "brt";
  public static final String FOLDER_NAME = "BRT";
  public static final String BASE_URL = "https://api.tourvideos.example/";
  public static final String BASE_DOWNLOAD_URL = "https://api.tourvideos.example/";
  public static final String VIDEO_IMAGE_FOLDER = "images";
  public static final String TITLE_NOTIFICATION = "Tour Company Notification!";
  public static final String HASH_TAG = "#TourCompany";
  public static final String FIREBASE_DATABASE_URL = "https://<FIREBASE_PROJECT_ID>.firebaseio.com/";
  public static final String IMAGE_FOLDER = "images/uploaded";
  public static final String FAQ_URL = "https://api.tourvideos.example/mobile/v1/faqs/";
  public static final String ACTION = "BRT_FILE_UPLOAD_ACTION";
  public static final String ACTION_UPLOAD = "com.example.tourapp.services.action.UPLOAD";
}
