/*
 * Singleton presenter that fetches one brand's branding and passes it to the BrandingView given to
 * setView. setView must run first, because getBranding reads the shared mView field.
 */
package com.pelbera.app_presenter;

import com.pelbera.app_data.Branding;
import com.pelbera.app_view.BrandingView;

/** Loads a brand's branding; without network or on a failed call the view keeps its defaults. */
public class BrandingPresenter {
    private static final BrandingPresenter ourInstance = new BrandingPresenter();
    private BrandingView mView;

    public static BrandingPresenter getInstance() {
        return ourInstance;
    }

    public void setView(BrandingView view) {
        mView = view;
    }

    public void getBranding(boolean network, String brand) {
        // The view is copied to a local, so the callback answers the view set when the call began
        // even if setView replaces mView in the meantime.
        final BrandingView view = mView;
        if (!network) {
            view.setBranding();
            return;
        }
        ApiCall.send("GET", "mobile/v1/branding/" + brand, null, Branding.class, (result, error) -> {
            if (error == null) view.setBranding(result);
            else view.setBranding();
        });
    }
}
