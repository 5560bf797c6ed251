/*
 * Shows a static what's-next layout. The back arrow is its only wired view, and any click routed
 * to this activity finishes it.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * What the traveller can expect next, with back.
 */
public class WhatsNextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_next);
        setListeners();
    }

    @Override
    public void setListeners() {
        findViewById(R.id.backArrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
