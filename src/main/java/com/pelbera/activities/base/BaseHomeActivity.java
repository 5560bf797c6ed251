/*
 * Keeps the home screen's mapping and messaging views in line with the current order, and reports
 * the device's location. On each resume it does one of two things. If a logout flag is set, it
 * returns to the login screen. Otherwise it starts a location fix, re-applies any order info saved
 * in preferences, and asks an OrderPresenter for fresh order info. Order info, saved or fetched,
 * goes through validateMapAndMessaging. That method stores it, sets view visibility through the
 * OnHomeActivityListener and writes the chat-notification preference, or it restarts the activity
 * when the order's screen mode differs from the saved user's. A used location fix is written to
 * preferences and then pushed to the user's Firestore document.
 */
package com.pelbera.activities.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.commonlibrary.locations.GpsLocation;
import com.commonlibrary.locations.OnLocationListener;
import com.commonlibrary.logger.Log;
import com.commonlibrary.util.ActivityUtils;
import com.commonlibrary.util.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.pelbera.R;
import com.pelbera.activities.listeners.OnHomeActivityListener;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.LocationView;
import com.pelbera.app_view.OrderView;
import com.pelbera.app_view.ResultView;
import com.pelbera.fragments.BaseFragment;

public class BaseHomeActivity extends BaseActivity implements LocationView, OrderView, ResultView {


    /**
     * Set through setOnHomeActivityListener. It must be set before any order info is applied,
     * because validateMapAndMessaging calls setDocumentCount on it with no null check. Only the
     * branch for other user types checks it for null.
     */
    private OnHomeActivityListener onHomeActivityListener;

    /**
     * The fragment's simple class name is used as its tag. The same fade-in and fade-out pair is
     * passed for both the forward and the back transition.
     */
    public void showFragment(BaseFragment homeFragment) {
        replaceFragment(R.id.fragmentContainer,
                homeFragment.getClass().getSimpleName(), homeFragment,
                R.anim.animation_fadein, R.anim.animation_fadeout,
                R.anim.animation_fadein, R.anim.animation_fadeout, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * A new presenter is created on every getOrderInfo call and replaces this one.
     */
    private OrderPresenter mOrderPresenter;
    /**
     * Holds the GpsLocation made by the latest sendCurrentLocation, so that onPause can stop its
     * updates. Each resume replaces it.
     */
    private GpsLocation mGpsLocation;

    @Override
    protected void onResume() {
        super.onResume();

        //If the user has been logged out then go back to the login screen.
        if (APP_GTV.getPreferences().isLogOutSet("LOGIN_STATUS_RESKIN")) {
            finish();
            ActivityUtils.getInstance().callAndMakeTopIntent(getLoginActivity(), this);
        } else {
            // The location request starts first. Saved order info is then applied at once, without
            // waiting for the network. getOrderInfo can apply it a second time when the fresh copy
            // arrives.
            sendCurrentLocation();
            OrderInfo orderInfo = APP_GTV.getPreferences().getOrderInfo();
            if (orderInfo!=null) {
                validateMapAndMessaging(orderInfo);
            }
            getOrderInfo();
        }
    }

    /** The location updates that onResume started stop here; the next resume starts them again. */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGpsLocation != null)
            mGpsLocation.stopLocationUpdates();
    }

    @Override
    public void setLocationUpdateResponse(Object object) {

    }

    @Override
    public void setUI() {

    }

    @Override
    public void setData() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onClick(View view) {

    }

    public void getOrderInfo() {
        // The activity registers itself as the presenter's view, so replies can come back through
        // setOrderInformation and setApiResult.
        mOrderPresenter = new OrderPresenter();
        mOrderPresenter.setView(this);
        mOrderPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(this), getUserDetails().getOrder(), false);
    }


    /**
     * This is for sending current location
     */
    private void sendCurrentLocation() {
        // Any exception here is printed and swallowed. Nothing is sent if location services are
        // off, the network is down or fine-location permission is missing, and no permission
        // request is made here.
        try {
            if (Utils.isLocationEnabled(this) &&
                    Utils.getInstance().isNetworkAvailable(this)) {

                if (ActivityCompat.checkSelfPermission(BaseHomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("LocationJob", "location job fired");
                    // The instance goes into a local variable, which the listener below captures
                    // to stop itself, and into the field, which onPause uses.
                    GpsLocation gpsLocation = mGpsLocation = new GpsLocation(this);
                    gpsLocation.setOnLocationListener(new OnLocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // Fixes that arrive before an order user exists are ignored, and
                            // updates keep running until one is used or the screen pauses.
                            if (location != null) {
                                if (getUserDetails().getOrderAppUser() != null) {
                                    // Coordinates are stored as decimal strings, for example a
                                    // latitude of 12.5 becomes "12.5". updateFirestoreUser reads
                                    // them back under the same keys.
                                    String CURRENT_LATITUDE = String.valueOf(location.getLatitude());
                                    String CURRENT_LONGITUDE = String.valueOf(location.getLongitude());
                                    APP_GTV.getPreferences().set("CURRENT_LATITUDE", CURRENT_LATITUDE);
                                    APP_GTV.getPreferences().set("CURRENT_LONGITUDE", CURRENT_LONGITUDE);
                                    updateFirestoreUser();
                                    // Stopping after the first fix that is used makes each resume
                                    // send at most one location.
                                    gpsLocation.stopLocationUpdates();
                                }

                            }
                        }
                    });
                    gpsLocation.startLocationUpdates();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Timerstart() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void setApiResult(Object object) {
        // Any object that is not a CallResult fails the cast with a ClassCastException.
        CallResult callResult = (CallResult) object;
        String message = callResult.getMessage();
        showErrorMessage(message);
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        if (orderInfo != null) {
            // The order's concurrent photo-upload limit overwrites the app-wide static count
            // before the visibility rules run.
            AppCommon.MAX_UPLOAD_COUNT = orderInfo.getMax_concurrent_upload_photos_limit();
            validateMapAndMessaging(orderInfo);
        }
    }

    @Override
    public void setBranding() {
    }

    /**
     * Nothing beyond saving the JSON and refreshing the document count happens when there is no
     * order app user or the order's show_screen is null. A different screen mode leads to a
     * restart. Mapping and messaging are judged only on the "upload_photo" screen, for
     * "going_on_trip" and "special_user" users. For example, take a non-admin whose order allows
     * traveler maps and messaging but not seeing everyone. Mapping goes GONE, messaging goes
     * VISIBLE and chat notifications become true.
     */
    private void validateMapAndMessaging(OrderInfo orderInfo) {
        APP_GTV.getPreferences().set("ORDER_INFO", orderInfo.toJson());
        onHomeActivityListener.setDocumentCount();
        if (getUserDetails().getOrderAppUser() != null) {
            if (orderInfo.getShow_screen() != null) {
                if (orderInfo.getShow_screen().compareTo(getUserDetails().getShow_screen()) != 0) {
                    verifyScreenMode(orderInfo);
                } else {
                    if (orderInfo.getShow_screen().compareTo("upload_photo") == 0) {
                        // Every other user type on this screen has both views hidden and chat
                        // notifications turned off.
                        if ((getUserDetails().getOrderAppUser().getUser_type().compareTo("going_on_trip") == 0) ||
                                (getUserDetails().getOrderAppUser().getUser_type().compareTo("special_user") == 0)) {
                            /*Make Chat Notification False*/
                            APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", false);
                            if (orderInfo.isAllow_mapping_messaging()) {
                                APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", false);
                                // Admins get the order's own mapping and messaging flags whatever
                                // the traveler settings say. Chat notifications are set true even
                                // if both features are off.
                                if (getUserDetails().getOrderAppUser().getIs_admin() == 1) {
                                    setMappingAndMessaging(orderInfo);
                                    /*Make Chat Notification True*/
                                    APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", true);
                                } else {
                                    // For non-admins the traveler-map flag is a gate: when it is
                                    // off, both views are hidden, including messaging.
                                    if (!orderInfo.isAllow_traveler_to_use_map()) {
                                        onHomeActivityListener.setMappingView(View.GONE);
                                        onHomeActivityListener.setMessagingView(View.GONE);
                                        /*Make Chat Notification False*/
                                        APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", false);
                                    } else {
                                        // When travelers may see everyone, non-admins are treated
                                        // like admins. Otherwise mapping stays hidden and
                                        // messaging follows its own flag.
                                        if (orderInfo.isAllow_travelers_to_see_every_one()) {
                                            setMappingAndMessaging(orderInfo);
                                            /*Make Chat Notification True*/
                                            APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", true);
                                        } else {
                                            onHomeActivityListener.setMappingView(View.GONE);
                                            if (orderInfo.isMessaging_feature()) {
                                                onHomeActivityListener.setMessagingView(View.VISIBLE);
                                                /*Make Chat Notification True*/
                                                APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", true);
                                            } else {
                                                onHomeActivityListener.setMessagingView(View.GONE);
                                                /*Make Chat Notification False*/
                                                APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", false);
                                            }
                                        }
                                    }
                                }
                            } else {
                                onHomeActivityListener.setMappingView(View.GONE);
                                onHomeActivityListener.setMessagingView(View.GONE);
                                /*Make Chat Notification False*/
                                APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", false);
                            }
                        } else {/* USER TYPE IS NEITHER GOING ON TRIP NOR SPECIAL*/
                            // This is the only branch that checks the listener for null. Without a
                            // listener, no views change and the chat preference is not written.
                            if (onHomeActivityListener != null) {
                                onHomeActivityListener.setMappingView(View.GONE);
                                onHomeActivityListener.setMessagingView(View.GONE);
                                /*Make Chat Notification False*/
                                APP_GTV.getPreferences().set("ALLOW_CHAT_NOTIFICATIONS", false);
                            }
                        }
                    } else {
                        verifyScreenMode(orderInfo);
                    }
                }
            }
        }
    }

    /**
     * The new screen mode is saved in the stored user details before finish() runs. The activity
     * is then relaunched with its own intent, so the new instance starts from the updated details.
     */
    private void verifyScreenMode(OrderInfo orderInfo) {
        if (orderInfo.getShow_screen().compareTo(getUserDetails().getShow_screen()) != 0) {
            LoginCallResult callResult = getUserDetails();
            callResult.setShow_screen(orderInfo.getShow_screen());
            APP_GTV.getPreferences().setUserDetails(callResult);
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Each view follows its own order flag on its own: true gives VISIBLE, false gives GONE.
     */
    private void setMappingAndMessaging(OrderInfo orderInfo) {

        if (orderInfo.isMappingFeature()) {
            onHomeActivityListener.setMappingView(View.VISIBLE);
        } else {
            onHomeActivityListener.setMappingView(View.GONE);
        }

        if (orderInfo.isMessaging_feature()) {
            onHomeActivityListener.setMessagingView(View.VISIBLE);
        } else {
            onHomeActivityListener.setMessagingView(View.GONE);
        }
    }

    public void setOnHomeActivityListener(OnHomeActivityListener onHomeActivityListener) {
        this.onHomeActivityListener = onHomeActivityListener;
    }

    /**
     * Updates the document at orders/{orderId}/users/{orderAppUserId} with the device fields and
     * the latitude and longitude strings saved in preferences. A Firestore update fails if the
     * document does not exist. Success and failure are only logged, with no retry.
     */
    public void updateFirestoreUser() {

        if (getUserDetails().getOrderAppUser() != null) {
            String deviceId = getUserDetails().getOrderAppUser().getDevice_id();
            String deviceType = getUserDetails().getOrderAppUser().getDevice_type();
            String deviceToken = getUserDetails().getOrderAppUser().getDevice_token();
            String currentLatitude = APP_GTV.getPreferences().getString("CURRENT_LATITUDE");
            String currentLongitude = APP_GTV.getPreferences().getString("CURRENT_LONGITUDE");

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            // Both ids are turned into strings to form document ids. An order id of 42 becomes the
            // document "42".
            db.collection("orders").document(String.valueOf(getUserDetails().getOrder().getId())).collection("users").document(String.valueOf(getUserDetails().getOrderAppUser().getId()))
                    .update(
                            "deviceId", deviceId,
                            "deviceType", deviceType,
                            "deviceToken", deviceToken,
                            "latitude", currentLatitude,
                            "longitude", currentLongitude)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.d(TAG, "Lat Long successfully written!");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Error writing document");
                        }
                    });
        }
    }

    private String getAppUserName() {
        return APP_GTV.getPreferences().getString("USERNAME");
    }

    @Override
    public int getOrderID() {
        return 0;
    }

    @Override
    public int getOrderAppUserId() {
        return 0;
    }
}
