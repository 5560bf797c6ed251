package com.pelbera.app_data;

import android.os.Environment;

public final class Constants {
    /** The public Downloads folder with a trailing '/'; SD_CARD_PATH + "BRT/" is AppConstant.FOLDER_PATH + "/". */
    public static final String SD_CARD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
}
