/*
 * Holds fixed values shared across the app: broadcast action names, a date pattern, a size and a
 * page size, the download folder path, bundle keys, permission request codes and month names.
 */
package com.pelbera.app;

import android.os.Environment;

public final class AppConstant {

    /**
     * Action strings equal their own names, so senders and receivers must use these constants to
     * match.
     */
    public static final String UPDATE_MAP = "UPDATE_MAP";

    public static final String UPDATE_CHAT_USERS = "UPDATE_CHAT_USERS";

    public static final String UPDATE_MESSAGE_LIST = "UPDATE_MESSAGE_LIST";

    public static final String UPDATE_STATUS = "UPDATE_STATUS";

    /**
     * Month, day and four-digit year, separated by slashes.
     */
    public final static String DATE_FORMAT_RELEASE = "MM/dd/yyyy";
    // update the REQUIRED_RAM_SIZE according to ram of your deivice
    public static final int REQUIRED_RAM_SIZE = 2500;
    // Pagination page size
    public static final int PAGE_SIZE = 20;
    /**
     * Computed once, when the class loads, as a folder inside the public Downloads directory.
     */
    public static final String FOLDER_PATH  =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+ "/BRT";
    /**
     * Not final, unlike its neighbours, so it can be changed at runtime.
     */
    public static int CHAT_NOTIFICATION_ID = 10000;
    public static final String CAMERA = "Camera";

    /**
     * Keys for Intent and Bundle extras, each equal to its own name.
     */
    public static class BUNDLE {
        public static final String ADD_NEW_MEMBER="ADD_NEW_MEMBER";
        public static final String SLIDE_LIST="SLIDE_LIST";
        public static final String VIDEO_URL= "VIDEO_URL";
        public static final String VIDEO_MODE = "VIDEO_MODE";
        public static final String MESSAGEID= "MESSAGEID";
        public static final String GROUP_NAME = "GROUP_NAME";
        public static final String PAGE_NUMBER = "PAGE_NUMBER";
        public static final String DEVICE_ID = "DEVICE_ID";
        public static final String CHAT_KEY = "CHAT_KEY";
        public static final String UPDATE_LOCATION = "UPDATE_LOCATION";
        public static final String DELIVER_TYPE ="DELIVER_TYPE";
        public static final String APP_USERS_LIST = "APP_USERS_LIST";
    }

     /**
      * Distinct request codes let permission results be told apart; the constants are reached
      * through the class name without an instance.
      */
     public class PERMISSION_CODES {
        public static final int PERMISSION_REQUEST_CODE_STORAGE = 240;
        public static final int REQUEST_PERMISSION_SETTING = 241;
        public static final int PERMISSION_REQUEST_CODE_CAMERA = 242;
        public static final int PERMISSION_REQUEST_CODE_LOCATION = 243;
        public static final int PERMISSION_REQUEST_CODE_STORAGE_AND_LOCATION = 245;


    }


    /*
     * Interface for months of the year
     */
    public interface Month {
        /**
         * Index 0 is January, which matches Calendar.MONTH values directly.
         */
        String MONTHNAME[] = {
                "January", "February", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December"
        };

    }

}
