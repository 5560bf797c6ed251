/*
 * Four link strings from the server answer, read only through getters. A key the answer lacks
 * stays null.
 */
package com.pelbera.app_data;

/** The trip's keepsake videos and order links. */
public class GtvVideo {
    private String highlight_video;
    private String full_video;
    private String quick_login_link;
    private String mosaic_preview;

    public String getHighlight_video() {
        return highlight_video;
    }

    public String getFull_video() {
        return full_video;
    }

    public String getQuick_login_link() {
        return quick_login_link;
    }

    public String getMosaic_preview() {
        return mosaic_preview;
    }
}
