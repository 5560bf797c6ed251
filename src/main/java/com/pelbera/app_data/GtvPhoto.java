/*
 * A gallery photo from the server plus two fields of screen state; equality and hash use only the
 * id.
 */
package com.pelbera.app_data;

/** A gallery photo; two photos with the same id are equal. */
public class GtvPhoto {
    private int id;
    private ImageVersions image_versions;
    /**
     * transient keeps position and showCheckBox out of Gson, so they are never read from or
     * written to JSON.
     */
    private transient int position;
    private transient boolean showCheckBox;

    public int getId() {
        return id;
    }

    public ImageVersions getImage_versions() {
        return image_versions;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    @Override
    public boolean equals(Object o) {
        // Two photos with the same id are equal even when their other fields differ. This lets
        // list contains and remove find a photo that came from another load.
        return o instanceof GtvPhoto && ((GtvPhoto) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
