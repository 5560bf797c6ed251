/*
 * Gives the app's code the PreferenceKeeper tied to this application.
 */
package com.pelbera.app;

import android.app.Application;

public class GtvApplication extends Application {
    public PreferenceKeeper getPreferences() {
        return PreferenceKeeper.getInstance(this);
    }
}
