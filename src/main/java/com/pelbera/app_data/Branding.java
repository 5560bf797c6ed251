/*
 * Pairs a brand's slug with its AccountSettings. toJson writes both, nested colours included, as
 * one JSON string.
 */
package com.pelbera.app_data;

import com.google.gson.Gson;

/** A brand's look, loaded by the splash screen. */
public class Branding {
    private String domain_slug;
    private AccountSettings account_settings;

    public String getDomain_slug() {
        return domain_slug;
    }

    public AccountSettings getAccount_settings() {
        return account_settings;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
