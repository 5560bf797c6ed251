// Local stand-in for Amazon S3's S3Object (a server): an object read from the local folder of
// the S3 stand-in (see AmazonS3Client).
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {

    private final InputStream mContent;

    public S3Object(InputStream content) {
        mContent = content;
    }

    public InputStream getObjectContent() {
        return mContent;
    }
}
