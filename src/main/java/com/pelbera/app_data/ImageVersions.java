package com.pelbera.app_data;

/** Where a photo's files are; file_path may hold SIZE for the size folder. */
public class ImageVersions {
    private String file_path;

    public String getFile_path() {
        return file_path;
    }
}
