/*
 * Shows a help screen whose back arrow closes it and whose FAQ button opens a web screen on the
 * brand's FAQ page. The layout is inflated before setListeners binds both buttons to this
 * activity, and onClick routes taps by view id.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.View;

import com.commonlibrary.util.ActivityUtils;
import com.pelbera.BuildConfig;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;

public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Must follow setContentView, because before the layout is inflated findViewById finds
        // neither button.
        setListeners();
    }

    @Override
    public void setUI() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void setBranding() {

    }

    @Override
    public void setListeners() {
        findViewById(R.id.backArrow).setOnClickListener(this);
        findViewById(R.id.btnFAQ).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view fall through without effect.
        switch (v.getId()) {
            case R.id.backArrow:
                finish();
                break;
            case R.id.btnFAQ:
                openFaq();
                break;
        }
    }

    public void openFaq() {
        // As on the other screens, nothing that needs the brand's settings runs before they load.
        if (AppCommon.BRAND_SETTINGS == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "FAQs");
        bundle.putString("URL", BuildConfig.FAQ_URL + AppCommon.BRAND_SETTINGS.getDomain_slug());
        ActivityUtils
                .getInstance()
                .callIntent(WebActivity.class, getActivity(), bundle);
    }

}
