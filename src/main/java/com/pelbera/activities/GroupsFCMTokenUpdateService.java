/*
 * Runs as a started service that pushes the FCM token stored in preferences to the traveller's
 * Firestore user document, then stops itself for that start id. With no stored login, or no order
 * user, it stops at once without writing anything.
 */
package com.pelbera.activities;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.firestore.FirebaseFirestore;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.LoginCallResult;

/**
 * Writes the current FCM token into the traveller's Firestore record
 * (orders/{order id}/users/{app user id}, field deviceToken), then stops.
 */
public class GroupsFCMTokenUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        PreferenceKeeper preferences = PreferenceKeeper.getInstance(this);
        LoginCallResult details = preferences.getUserDetails();
        if (details == null || details.getOrderAppUser() == null) {
            stopSelf(startId);
        } else {
            // The completion listener fires on success and on failure alike, so stopSelf(startId)
            // runs once the update settles. A later start with a newer id keeps the service alive.
            FirebaseFirestore.getInstance().collection("orders").document(String.valueOf(details.getOrder().getId()))
                    .collection("users").document(String.valueOf(details.getOrderAppUser().getId()))
                    .update("deviceToken", preferences.getString("FCM_TOKEN"))
                    .addOnCompleteListener(task -> stopSelf(startId));
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
