package com.pelbera.activities;

import android.os.Bundle;

import com.pelbera.R;

/**
 * Help for the keepsake video screen: its own text, the same FAQ button and back.
 */
public class HelpKeepsakeVideoActivity extends HelpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_keepsake_video);
        setListeners();
    }
}
