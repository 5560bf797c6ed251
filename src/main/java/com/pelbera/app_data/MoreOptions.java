package com.pelbera.app_data;

/** The "more" page's options from the server. */
public class MoreOptions extends CallResult {
    private OptionsData data;

    public OptionsData getData() {
        return data;
    }
}
