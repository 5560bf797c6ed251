package com.pelbera.app_data;

import com.pelbera.app.AppConstant;

public final class Constants {
    /** The public Downloads folder with a trailing '/': SD_CARD_PATH + "BRT/" is AppConstant.FOLDER_PATH + "/". */
    public static final String SD_CARD_PATH = AppConstant.FOLDER_PATH.substring(0, AppConstant.FOLDER_PATH.length() - 3);
}
