/*
 * Holds the more_buttons list that MoreOptions carries as data.
 */
package com.pelbera.app_data;

import com.pelbera.app_data.collections.ExCollection;

public class OptionsData {
    private ExCollection<Options> more_buttons;

    public ExCollection<Options> getMore_buttons() {
        return more_buttons;
    }
}
