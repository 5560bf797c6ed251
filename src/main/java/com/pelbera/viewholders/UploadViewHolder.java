package com.pelbera.viewholders;

/** Holder of the upload header; HomeHeaderFragment declares one but finds its views itself. */
public class UploadViewHolder {
}
