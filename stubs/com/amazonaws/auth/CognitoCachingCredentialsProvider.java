// Local stand-in for Amazon Cognito's CognitoCachingCredentialsProvider (a server): the local S3
// stand-in (AmazonS3Client) needs no credentials, so this holds none.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
