/*
 * Holds the brand's colour strings and demo link exactly as the server's JSON gives them. The
 * field names are the JSON keys, since Gson matches fields by name. With only getters, values come
 * from deserialization, and any key the answer lacks stays null.
 */
package com.pelbera.app_data;

/** The brand's colours and links. */
public class AccountSettings {
    private String all_buttons_color;
    private String all_buttons_text_color;
    private String background_color;
    private String end_background_color;
    private String top_bar_color;
    private String top_color;
    private String bottom_color;
    private String url_color;
    private String app_demo_link;

    public String getAll_buttons_color() {
        return all_buttons_color;
    }

    public String getAll_buttons_text_color() {
        return all_buttons_text_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getEnd_background_color() {
        return end_background_color;
    }

    public String getTop_bar_color() {
        return top_bar_color;
    }

    public String getTop_color() {
        return top_color;
    }

    public String getBottom_color() {
        return bottom_color;
    }

    public String getUrl_color() {
        return url_color;
    }

    public String getApp_demo_link() {
        return app_demo_link;
    }
}
