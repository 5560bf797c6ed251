package com.pelbera.app_data;

/** Status and messages that every server answer carries. */
public class CallResult {
    private int status;
    private String message;
    private String message2;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getMessage2() {
        return message2;
    }
}
