/*
 * Wraps one private SharedPreferences file behind typed getters and setters, and stores server
 * answers in it as JSON through Gson. getInstance keeps one keeper per application context and
 * builds a new one when that context changes. Every setter writes with apply, so a value reads
 * back at once from memory while the disk write runs in the background. Missing keys read as "", 0
 * or false, and a stored object that is missing or empty reads as null.
 */
package com.pelbera.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;

/** The app's stored settings and login state (one SharedPreferences file). */
public class PreferenceKeeper {
    private static PreferenceKeeper sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;

    private PreferenceKeeper(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("gtv_preferences", Context.MODE_PRIVATE);
    }

    /** One keeper per application (a new application, as in each test, gets a new one). */
    public static synchronized PreferenceKeeper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The contexts are compared by identity, so the keeper is rebuilt only when given a
        // different application object.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PreferenceKeeper(app);
        }
        return sInstance;
    }

    public void set(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /** "" for a key never set. */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    /**
     * Reads the same value as getBoolean: false when the key was never set.
     */
    public boolean isSet(String key) {
        return mPreferences.getBoolean(key, false);
    }

    /** Like isSet, but true for a key never set (nobody has logged in yet). */
    public boolean isLogOutSet(String key) {
        return mPreferences.getBoolean(key, true);
    }

    public LoginCallResult getUserDetails() {
        return fromJson("USER_DETAILS", LoginCallResult.class);
    }

    /**
     * Storing null writes "", which fromJson turns back into null.
     */
    public void setUserDetails(LoginCallResult details) {
        set("USER_DETAILS", details == null ? "" : new Gson().toJson(details));
    }

    public OrderInfo getOrderInfo() {
        return fromJson("ORDER_INFO", OrderInfo.class);
    }

    public PhotoGalleryCallResult getVideosDetail() {
        return fromJson("VIDEO_DETAILS", PhotoGalleryCallResult.class);
    }

    /**
     * Follows the same null-to-empty rule as setUserDetails, and getVideosDetail reads it back.
     */
    public void setVideoDetails(PhotoGalleryCallResult details) {
        set("VIDEO_DETAILS", details == null ? "" : new Gson().toJson(details));
    }

    public boolean getGalleryTip() {
        return getBoolean("GALLERY_TIP");
    }

    public void setGalleryTip(boolean shown) {
        set("GALLERY_TIP", shown);
    }

    /** The number of documents the order has (the home badge). */
    public int getDocument() {
        return getInt("DOCUMENT_COUNT");
    }

    public void setDocument(int count) {
        set("DOCUMENT_COUNT", count);
    }

    /**
     * A new Gson is built on each call. Text that is not valid JSON for the type makes Gson throw
     * rather than return null.
     */
    private <T> T fromJson(String key, Class<T> type) {
        String json = getString(key);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, type);
    }
}
