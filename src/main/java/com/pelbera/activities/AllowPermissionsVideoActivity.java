package com.pelbera.activities;

import android.widget.TextView;

import com.pelbera.R;

/**
 * The permission step for a user following from home.
 */
public class AllowPermissionsVideoActivity extends AllowPermissionsActivity {

    @Override
    public void setData() {
        ((TextView) findViewById(R.id.tvPermissionMessage)).setText(R.string.msg_allow_permissions_home);
    }
}
