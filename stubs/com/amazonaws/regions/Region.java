// Local stand-in for the AWS SDK's Region (for the local S3 stand-in): a region by its name.
package com.amazonaws.regions;

public final class Region {

    private final String mName;

    Region(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
