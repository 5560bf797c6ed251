/*
 * Holds an order's photo limits and counts, feature flags, storage location and upload cut-off as
 * the server sends them. toJson writes every field, since none is transient, and
 * PreferenceKeeper.getOrderInfo reads the same JSON back under ORDER_INFO. Missing numbers read as
 * 0 and missing flags as false.
 */
package com.pelbera.app_data;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.joda.time.DateTime;

/** An order's current figures, limits and feature flags. */
public class OrderInfo {
    private String show_screen;
    private int max_concurrent_upload_photos_limit;
    private int max_allowed_photos;
    private int images_count;
    private int space_left;
    private int image_uploaded_by_yesterday;
    private int image_uploaded_by_today;
    private boolean allow_mapping_messaging;
    private boolean allow_traveler_to_use_map;
    private boolean allow_travelers_to_see_every_one;
    private boolean messaging_feature;
    /**
     * Unlike its neighbours this key is camelCase, and Gson fills it only if the JSON uses exactly
     * that name.
     */
    private boolean mappingFeature;
    private String order_images_path;
    private String aws_bucket;
    /** ISO date-time, e.g. 2026-12-31T23:59:59+00:00. */
    private String date_upload_cut_off;

    public String getShow_screen() {
        return show_screen;
    }

    public int getMax_concurrent_upload_photos_limit() {
        return max_concurrent_upload_photos_limit;
    }

    public int getMax_allowed_photos() {
        return max_allowed_photos;
    }

    public int getImages_count() {
        return images_count;
    }

    public int getSpace_left() {
        return space_left;
    }

    /**
     * This is the only setter, so space_left is the one figure the app can change after loading.
     */
    public void setSpace_left(int space_left) {
        this.space_left = space_left;
    }

    public int getImage_uploaded_by_yesterday() {
        return image_uploaded_by_yesterday;
    }

    public int getImage_uploaded_by_today() {
        return image_uploaded_by_today;
    }

    public boolean isAllow_mapping_messaging() {
        return allow_mapping_messaging;
    }

    public boolean isAllow_traveler_to_use_map() {
        return allow_traveler_to_use_map;
    }

    public boolean isAllow_travelers_to_see_every_one() {
        return allow_travelers_to_see_every_one;
    }

    public boolean isMessaging_feature() {
        return messaging_feature;
    }

    public boolean isMappingFeature() {
        return mappingFeature;
    }

    public String getOrder_images_path() {
        return order_images_path;
    }

    public String getAws_bucket() {
        return aws_bucket;
    }

    /** The upload cut-off, or null when the order has none. */
    public DateTime getDateUploadCutOffParsed() {
        // Joda's DateTime.parse keeps the offset given in the text. An empty or missing value
        // gives null, and text that is not ISO throws IllegalArgumentException.
        return TextUtils.isEmpty(date_upload_cut_off) ? null : DateTime.parse(date_upload_cut_off);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
