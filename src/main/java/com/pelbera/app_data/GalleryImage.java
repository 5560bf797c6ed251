/*
 * Describes one local image chosen for upload: its path and name, where and when it was taken,
 * camera make and model, and an angle. It implements Serializable and every field is a String or
 * an int, so an instance can travel whole in an Intent extra or a Bundle. Fields start null or 0
 * and are filled through the setters.
 */
package com.pelbera.app_data;

import java.io.Serializable;

/** A picked local image waiting for upload, with its EXIF data. */
public class GalleryImage implements Serializable {
    private String path;
    private String name;
    private String latitude;
    private String longitude;
    private String exifDateTaken;
    private String exifMaker;
    private String cameraModel;
    /**
     * Stays 0 until setAngle is called.
     */
    private int angle;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getExifDateTaken() {
        return exifDateTaken;
    }

    public void setExifDateTaken(String exifDateTaken) {
        this.exifDateTaken = exifDateTaken;
    }

    public String getExifMaker() {
        return exifMaker;
    }

    public void setExifMaker(String exifMaker) {
        this.exifMaker = exifMaker;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
