// Local stand-in for Amazon S3's GetObjectRequest (a server): which object to read from the
// local S3 stand-in (see AmazonS3Client).
package com.amazonaws.services.s3.model;

public class GetObjectRequest {

    private final String mBucketName;
    private final String mKey;

    public GetObjectRequest(String bucketName, String key) {
        mBucketName = bucketName;
        mKey = key;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }
}
