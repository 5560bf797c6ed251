/*
 * A server answer whose data holds the intro messages map.
 */
package com.pelbera.app_data;

public class IntroMessagesResult extends CallResult {
    private IntroMessages data;

    public IntroMessages getData() {
        return data;
    }
}
