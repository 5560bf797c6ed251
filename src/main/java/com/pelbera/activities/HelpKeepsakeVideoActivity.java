package com.pelbera.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.pelbera.R;

/**
 * Help for the keepsake video screen: its own text, the same FAQ button and back.
 */
public class HelpKeepsakeVideoActivity extends HelpActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvHelpText)).setText(R.string.help_keepsake_video);
    }
}
