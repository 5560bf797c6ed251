// Local stand-in for Amazon S3's PutObjectRequest (a server): which file to store under which
// bucket and key in the local S3 stand-in (see AmazonS3Client).
package com.amazonaws.services.s3.model;

import java.io.File;

public class PutObjectRequest {

    private final String mBucketName;
    private final String mKey;
    private final File mFile;

    public PutObjectRequest(String bucketName, String key, File file) {
        mBucketName = bucketName;
        mKey = key;
        mFile = file;
    }

    /** The local folder has no access control, so the setting changes nothing. */
    public PutObjectRequest withCannedAcl(CannedAccessControlList cannedAcl) {
        return this;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }

    public File getFile() {
        return mFile;
    }
}
