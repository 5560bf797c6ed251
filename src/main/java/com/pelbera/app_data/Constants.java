package com.pelbera.app_data;

import com.pelbera.app.AppConstant;

import java.io.File;

public final class Constants {
    /** The public Downloads folder with a trailing '/': SD_CARD_PATH + "BRT/" is AppConstant.FOLDER_PATH + "/". */
    public static final String SD_CARD_PATH = new File(AppConstant.FOLDER_PATH).getParent() + "/";
}
