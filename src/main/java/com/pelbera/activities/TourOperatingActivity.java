package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;

import com.commonlibrary.util.ActivityUtils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;

/**
 * The splash's route for a stored login without details: a welcome that leads on to login.
 */
public class TourOperatingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_operating);
        setListeners();
    }

    @Override
    public void setListeners() {
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ActivityUtils.getInstance().callIntent(LoginActivity.class, this);
        finish();
    }
}
