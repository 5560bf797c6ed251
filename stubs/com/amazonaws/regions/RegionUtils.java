// Local stand-in for the AWS SDK's RegionUtils (for the local S3 stand-in): looks a region up by name.
package com.amazonaws.regions;

public final class RegionUtils {

    private RegionUtils() {
    }

    /** The region of that name, or null when Regions has none. */
    public static Region getRegion(String regionName) {
        for (Regions region : Regions.values()) {
            if (region.getName().equals(regionName)) {
                return new Region(regionName);
            }
        }
        return null;
    }
}
