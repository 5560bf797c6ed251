package com.pelbera.app_view;

import com.pelbera.app_data.Branding;

public interface BrandingView extends BaseView {
    /** No branding could be loaded: use the defaults. */
    void setBranding();

    void setBranding(Branding branding);
}
