/*
 * Holds one gallery page, the video links, and the trip's departure date and destination as
 * strings. PreferenceKeeper stores the whole answer under VIDEO_DETAILS.
 */
package com.pelbera.app_data;

/** A gallery page with the trip's video details. */
public class PhotoGalleryCallResult extends CallResult {
    private GtvImages images;
    private GtvVideo videos;
    private String departure_date;
    private String destination;

    public GtvImages getImages() {
        return images;
    }

    public GtvVideo getVideos() {
        return videos;
    }

    public String getDeparture_date() {
        return departure_date;
    }

    public String getDestination() {
        return destination;
    }
}
