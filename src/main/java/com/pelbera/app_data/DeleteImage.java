package com.pelbera.app_data;

/** A photo to delete, by id. */
public class DeleteImage {
    private String imageID;

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }
}
