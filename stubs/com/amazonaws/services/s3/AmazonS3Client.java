// Local stand-in for Amazon S3's AmazonS3Client (a server): objects are kept as files in a local
// folder that the app's server stand-in (stubs/stubserver) serves back.
// Layout: <root>/<bucket>/<key>, where <root> is the System property "s3.stub.root", by default
// <java.io.tmpdir>/s3-stub. A key's slashes make sub-folders.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AmazonS3Client {

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, Region region) {
    }

    /** Copies the request's file to <root>/<bucket>/<key>, replacing any object there. */
    public void putObject(PutObjectRequest request) {
        File target = objectFile(request.getBucketName(), request.getKey());
        try {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(request.getFile().toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to put object " + request.getKey(), e);
        }
    }

    /** Opens <root>/<bucket>/<key>; fails with NoSuchKey when there is no such object. */
    public S3Object getObject(GetObjectRequest request) {
        File source = objectFile(request.getBucketName(), request.getKey());
        try {
            return new S3Object(new FileInputStream(source));
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("NoSuchKey: The specified key does not exist: "
                    + request.getBucketName() + "/" + request.getKey(), e);
        }
    }

    private static File objectFile(String bucket, String key) {
        String root = System.getProperty("s3.stub.root",
                new File(System.getProperty("java.io.tmpdir"), "s3-stub").getPath());
        return new File(new File(root, bucket), key);
    }
}
