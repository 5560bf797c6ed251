package com.pelbera.app_data;

/** The travel agency of an order. */
public class Agency {
    private String agency_logo;

    public String getAgency_logo() {
        return agency_logo;
    }
}
