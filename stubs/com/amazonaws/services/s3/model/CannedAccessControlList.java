// Local stand-in for Amazon S3's CannedAccessControlList (a server): the access setting the app
// names; the local S3 stand-in keeps no access control.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
