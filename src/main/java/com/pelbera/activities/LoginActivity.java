/*
 * Runs the login screen: it collects a username, password, first and last name, and a choice
 * between going on a trip and following from home. Saved login details from preferences prefill
 * the fields, and while the typed credentials match them the name fields are locked. The Login
 * button checks the trip choice, Play services and location, then hands off to the LoginPresenter
 * singleton. setLoginDetails and setApiResult both end in goToWelcomeNoteActivity, which saves the
 * choices and picks the next screen. Trip users (except special_user) first have their record
 * written to Firestore under orders/{orderId}/users/{userId}. setUI must run before every other
 * setup step because the rest read views through mHolder.
 */
package com.pelbera.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.commonlibrary.customcontrolls.ExImageView;
import com.commonlibrary.listeners.IDialogListener;
import com.commonlibrary.listeners.OnEnableListener;
import com.commonlibrary.logger.Log;
import com.commonlibrary.util.ActivityUtils;
import com.commonlibrary.util.MessageDialogs;
import com.commonlibrary.util.Utils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.FirebaseUser;
import com.pelbera.app_data.IntroMessagesResult;
import com.pelbera.app_data.LoginCallResult;
import com.pelbera.app_data.collections.ExCollection;
import com.pelbera.app_presenter.LoginPresenter;
import com.pelbera.app_view.LoginView;
import com.pelbera.app_view.ResultView;
import com.pelbera.viewholders.LoginViewHolder;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements LoginView, ResultView {

    /**
     * Built in setUI; every listener and getter reads the screen's views through it.
     */
    private LoginViewHolder mHolder;

    private boolean isFound;

    /**
     * Set to true when SaveFirestoreData finds an existing user document for this order.
     */
    boolean newUserBit=false;

    /**
     * Assigned in setUI and used for the orders/users documents written after a trip login.
     */
    FirebaseFirestore db;

    /**
     * Shared by the first and last name fields. When a name field is disabled, the password
     * keyboard shows Done; otherwise it shows Next. Both branches point next focus at the
     * first-name field.
     */
    private OnEnableListener etFirstNameEnableListener = new OnEnableListener() {
        @Override
        public void onEnable(boolean enabled) {
            if (!enabled){
                mHolder.getEditTextPassword().setNextFocusDownId(R.id.etFirstName);
                mHolder.getEditTextPassword().setImeOptions(EditorInfo.IME_ACTION_DONE);
            }else{
                mHolder.getEditTextPassword().setNextFocusDownId(R.id.etFirstName);
                mHolder.getEditTextPassword().setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
    };

    /**
     * Attached to both the username and password fields, so every keystroke in either one
     * re-checks them against the stored login.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int usernameLength = mHolder.getEditTextUsername().getText().toString().length();
            int passwordLength = mHolder.getEditTextPassword().getText().toString().length();

            // Stored details are null until a login has been saved; in that case the name fields
            // are simply re-enabled.
            LoginCallResult lastUserDetails = APP_GTV.getPreferences().getUserDetails();

            if (lastUserDetails != null) {
                String lastUsername = lastUserDetails.getOrder().getUsername();
                String lastPassword = lastUserDetails.getOrder().getPassword();
                // Exact, case-sensitive comparison, and both fields must be non-empty. For
                // example, stored "amy"/"pw1" with typed "amy"/"pw1" matches, while typed "Amy"
                // does not.
                if (lastUsername.compareTo(getUserName()) == 0 && lastPassword.compareTo(getPassword()) == 0 &&
                        usernameLength > 0 && passwordLength > 0) {
                    // A match without the stored REMEMBER_ME flag leaves the name fields unchanged
                    // instead of resetting them.
                    if (APP_GTV.getPreferences().isSet("REMEMBER_ME")) {
                        mHolder.getEditTextFirstName().setTextAppearance(getActivity(), R.style.italicText);
                        mHolder.getEditTextLastName().setTextAppearance(getActivity(), R.style.italicText);
                        mHolder.getEditTextFirstName().setEnabled(false);
                        mHolder.getEditTextLastName().setEnabled(false);
                    }
                }else{
                    // Any mismatch re-enables the names and restores the regular typeface.
                    setFontStyle();
                }
            } else {
               setFontStyle();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Attached to the first-name field. When a field gains focus while both name fields are
     * locked, it switches the password action to Done and hides the keyboard.
     */
    public final View.OnFocusChangeListener layoutFouseChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean value) {
            if (value && !mHolder.getEditTextFirstName().isEnabled() && !mHolder.getEditTextLastName().isEnabled()) {
                mHolder.getEditTextPassword().setImeOptions(EditorInfo.IME_ACTION_DONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    };

    /**
     * Same condition as layoutFouseChange, but it only changes the IME action and leaves the
     * keyboard open.
     */
    public final View.OnFocusChangeListener passwordFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean value) {
            if (value && !mHolder.getEditTextFirstName().isEnabled() && !mHolder.getEditTextLastName().isEnabled())
                mHolder.getEditTextPassword().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // setUI must come first because the following calls dereference mHolder. setListeners runs
        // before setData, so the text watcher is already attached when the prefill sets the fields
        // and can lock the name fields straight away.
        setUI();
        setListeners();
        setBranding();
        setFireBaseDatabase();
        setData();

        setAnalysisMessage("LoginActivity");

    }

    /**
     * Requests the messaging token asynchronously and stores it under FCM_TOKEN, which
     * getDeviceToken reads back. A login that finishes before the task completes reads whatever
     * token was stored earlier.
     */
    private void setFireBaseDatabase() {
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // An unsuccessful task, or an exception in the callback, leaves the
                            // stored token unchanged.
                            try {
                                if (task.isSuccessful()) {
                                    String token = task.getResult();
                                    Log.d(TAG, "InstanceID token received");
                                    APP_GTV.getPreferences().set("FCM_TOKEN", token);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUI() {
        mHolder = new LoginViewHolder(this);
        // db must be ready before any login reaches SaveFirestoreData or UpdateUser.
        db = FirebaseFirestore.getInstance();

    }

    @Override
    public void setListeners() {

        // All four clicks route to onClick below.
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.checkBoxGoingOnTrip).setOnClickListener(this);
        findViewById(R.id.checkBoxFollowingHome).setOnClickListener(this);
        findViewById(R.id.tvTermConditions).setOnClickListener(this);

        mHolder.getEditTextFirstName().setEnableListner(etFirstNameEnableListener);
        mHolder.getEditTextFirstName().setOnFocusChangeListener(layoutFouseChange);
        mHolder.getEditTextLastName().setEnableListner(etFirstNameEnableListener);
        mHolder.getEditTextPassword().setOnFocusChangeListener(passwordFocusChanged);
        // Only username and password are watched; edits to the name fields do not re-run the
        // check.
        mHolder.getEditTextPassword().addTextChangedListener(textWatcher);
        // Inline copy of layoutFouseChange, applied to the username field.
        mHolder.getEditTextUsername().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean value) {
                if (value && !mHolder.getEditTextFirstName().isEnabled() && !mHolder.getEditTextLastName().isEnabled()) {
                    mHolder.getEditTextPassword().setImeOptions(EditorInfo.IME_ACTION_DONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });


        mHolder.getEditTextUsername().addTextChangedListener(textWatcher);

        // These two listeners keep the boxes mutually exclusive: checking one unchecks the other,
        // and unchecking one does nothing here.
        mHolder.getCheckBoxGoingOnTrip().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    mHolder.getCheckBoxFollowingHome().setChecked(false);
                }
            }
        });

        mHolder.getCheckBoxFollowingHome().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    mHolder.getCheckBoxGoingOnTrip().setChecked(false);
                }
            }
        });

        mHolder.getCheckBoxGoingOnTrip().setChecked(APP_GTV.getPreferences().isSet("IS_GOING_ON_TRIP"));
        mHolder.getCheckBoxFollowingHome().setChecked(APP_GTV.getPreferences().isSet("IS_FOLLOWING_FROM_HOME"));

    }

    /**
     * Re-enables both name fields and sets their typeface back to regular.
     */
    private void setFontStyle() {
        // A new Typeface is created from the asset on every call, which happens on each keystroke
        // that does not match the stored login.
        Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/" + "MyriadPro-Regular.otf");
        mHolder.getEditTextFirstName().setTypeface(tfLight);
        mHolder.getEditTextLastName().setTypeface(tfLight);
        mHolder.getEditTextFirstName().setEnabled(true);
        mHolder.getEditTextLastName().setEnabled(true);
    }

    @Override
    public void setData() {
        // Credentials are filled before the loader image is set up.
        setLastUserCredentials();

        // Builds an android.resource URI from the package name and the drawable id. Disk caching
        // is turned off, so Glide decodes the resource from the APK each time.
        Uri imageUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.loader);
        ExImageView gifImageView = findViewById(R.id.gifImageview);

        Glide.with(this)
                .load(imageUri)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(gifImageView);
    }

    /**
     * Runs only when both the remember-me box is checked and the stored REMEMBER_ME flag is set.
     * If the stored USERNAME equals the order's photo-admin username, the admin credentials are
     * filled; otherwise the order's regular credentials are used. For example, USERNAME "lead"
     * with photo-admin username "lead" fills the admin password.
     */
    public void setLastUserCredentials() {
        LoginCallResult lastUserDetails = APP_GTV.getPreferences().getUserDetails();
        if (mHolder.getChkRememberMe().isChecked() && APP_GTV.getPreferences().isSet("REMEMBER_ME")) {
            if (lastUserDetails != null) {
                String ApUsername =getAppUserName();
                // An empty stored username skips the whole prefill, names included.
                if (!TextUtils.isEmpty(ApUsername)) {

                    if(ApUsername.compareTo(lastUserDetails.getOrder().getPhoto_admin_username())==0)
                    {
                        if (!TextUtils.isEmpty(lastUserDetails.getOrder().getPhoto_admin_username())) {
                            setUserName(lastUserDetails.getOrder().getPhoto_admin_username());
                            setCheckRemember(true);
                        }
                        String password = lastUserDetails.getOrder().getPhoto_admin_password();
                        if (!TextUtils.isEmpty(password))
                            setPassword(password);
                    }
                    else {
                        if (!TextUtils.isEmpty(lastUserDetails.getOrder().getUsername())) {
                            setUserName(lastUserDetails.getOrder().getUsername());
                            setCheckRemember(true);
                        }
                        String password = lastUserDetails.getOrder().getPassword();
                        if (!TextUtils.isEmpty(password))
                            setPassword(password);
                    }

                    // These names were saved by setLoginDetails after the last successful login.
                    String fName = APP_GTV.getPreferences().getString("FIRST_NAME");
                    if (!TextUtils.isEmpty(fName))
                        setFirstName(fName);
                    String lName = APP_GTV.getPreferences().getString("LAST_NAME");
                    if (!TextUtils.isEmpty(lName))
                        setLastName(lName);

                }
            }else{
                // Reached only when no details are stored; remember-me is cleared so a later login
                // starts unticked.
                setCheckRemember(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isFound = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void setBranding() {
        // Without brand settings, the layout's default colours stay in place.
        if (AppCommon.BRAND_SETTINGS != null) {
            setButtonColor(mHolder.getBtnLogin(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnLogin(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
            setBackgroundViewColor(mHolder.getLayoutMain(), AppCommon.BRAND_SETTINGS.getAccount_settings().getBackground_color(),AppCommon.BRAND_SETTINGS.getAccount_settings().getEnd_background_color());
        }
    }

    private boolean validateTrip() {

        // The listeners keep at most one box checked, so passing here means exactly one is
        // selected.
        if (!mHolder.getCheckBoxGoingOnTrip().isChecked() && !mHolder.getCheckBoxFollowingHome().isChecked()) {
            showErrorMessage(R.string.no_checkboxes_checked_login);
            return false;
        }

        return true;
    }


    private void proceedLoginCall() {
        setAnalysisMessage("proceedLoginCall");

        // When location is off, the dialog's OK only opens location settings and does not log in.
        // The user must press Login again after turning location on.
        if(Utils.getInstance().checkPlayServices(this)) {
            if (!Utils.isLocationEnabled(this)) {
                MessageDialogs.Companion.getInstance().showDialog(this, getString(R.string.app_name), getString(R.string.no_gps), new IDialogListener() {
                    @Override
                    public void onClickOk(boolean value) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
            } else {
                callLoginApi();
            }
        }
        else {
            // Opens the Play services store page through the market scheme. When no app handles
            // that scheme, ActivityNotFoundException triggers the https fallback.
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms&hl=en")));
            }
            catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en")));
            }
        }

    }


    private void callLoginApi() {
        // The shared presenter is given this activity as its view before login, along with the
        // current connectivity flag.
        LoginPresenter presenter = LoginPresenter.getInstance();
        presenter.setView(this);
        presenter.login(Utils.getInstance().isNetworkAvailable(LoginActivity.this));
    }

    public void openFaq() {
        // Like setBranding, this needs BRAND_SETTINGS loaded, and does nothing until it is.
        if (AppCommon.BRAND_SETTINGS == null)
            return;
        // WebActivity receives the page title and a URL that ends with the brand's domain slug.
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "FAQs");
        bundle.putString("URL", "https://api.app-host.example/mobile/v1/faqs/" + AppCommon.BRAND_SETTINGS.getDomain_slug());
        ActivityUtils.getInstance().callIntent(WebActivity.class, getActivity(), bundle);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                if (validateTrip())
                    proceedLoginCall();
                break;
            case R.id.checkBoxFollowingHome:
                // A click arrives after the box has already toggled. If this box is now unchecked,
                // the user tapped the selected box, so it is re-checked. The selection can
                // therefore only move by tapping the other box. Trace: trip checked, tap trip, it
                // becomes unchecked, and this branch sets it back to checked.
                if (mHolder.getCheckBoxFollowingHome().isChecked()) {
                    mHolder.getCheckBoxGoingOnTrip().setChecked(false);
                } else {
                    mHolder.getCheckBoxFollowingHome().setChecked(true);
                    mHolder.getCheckBoxGoingOnTrip().setChecked(false);
                }
                break;
            case R.id.checkBoxGoingOnTrip:
                if (mHolder.getCheckBoxGoingOnTrip().isChecked()) {
                    mHolder.getCheckBoxFollowingHome().setChecked(false);
                } else {
                    mHolder.getCheckBoxGoingOnTrip().setChecked(true);
                    mHolder.getCheckBoxFollowingHome().setChecked(false);
                }
                break;
            case R.id.textViewTermsConditions:
                AppCommon.getInstance().callTermsAndConditions(this);
                break;
            case R.id.tvTermConditions:
                AppCommon.getInstance().callTermsAndConditions(this);
                break;


        }
    }

    @Override
    public String getUserName() {
        // Returns untrimmed text, while setLoginDetails trims before storing. A trailing space can
        // therefore make the text watcher's comparison fail.
        return mHolder.getEditTextUsername().getText().toString();
    }

    @Override
    public void setUserName(String userName) {
        mHolder.getEditTextUsername().setText(userName);
    }

    @Override
    public void showUserNameFieldError(int errorMessage) {
        mHolder.getEditTextUsername().setError(getString(errorMessage));
    }

    @Override
    public void setPassword(String userPass) {
        mHolder.getEditTextPassword().setText(userPass);
    }

    @Override
    public String getPassword() {
        return mHolder.getEditTextPassword().getText().toString();
    }

    @Override
    public void showPasswordFieldError(int errorMessage) {
        mHolder.getEditTextPassword().setError(getString(errorMessage));
    }

    @Override
    public void setFirstName(String fName) {
        mHolder.getEditTextFirstName().setText(fName);
    }

    @Override
    public String getFirstName() {
        return mHolder.getEditTextFirstName().getText().toString();
    }

    @Override
    public void showFirstNameFieldError(int errorMessage) {
        mHolder.getEditTextFirstName().setError(getString(errorMessage));
    }

    @Override
    public void setLastName(String lName) {
        mHolder.getEditTextLastName().setText(lName);
    }

    @Override
    public String getLastName() {
        return mHolder.getEditTextLastName().getText().toString();
    }

    @Override
    public void showLastNameFieldError(int errorMessage) {
        mHolder.getEditTextLastName().setError(getString(errorMessage));
    }

    @Override
    public void setCheckRemember(boolean value) {
        mHolder.getChkRememberMe().setChecked(value);
    }

    @Override
    public void goToWelcomeNoteActivity() {
        // These three flags are saved before routing, so the next launch restores remember-me and
        // the trip choice.
        APP_GTV.getPreferences().set("REMEMBER_ME", mHolder.getChkRememberMe().isChecked());
        APP_GTV.getPreferences().set("IS_GOING_ON_TRIP", mHolder.getCheckBoxGoingOnTrip().isChecked());
        APP_GTV.getPreferences().set("IS_FOLLOWING_FROM_HOME", mHolder.getCheckBoxFollowingHome().isChecked());


        // When reached from setLoginDetails, the details were stored just before. Only a trip user
        // with a positive id takes the Firestore path; everyone else goes to followHome.
        if(APP_GTV.getPreferences().getUserDetails().getOrderAppUser()!=null) {
            if (APP_GTV.getPreferences().getUserDetails().getOrderAppUser().getId() > 0 && mHolder.getCheckBoxGoingOnTrip().isChecked()) {
                // Exact match on "special_user" skips the Firestore write and goes straight to the
                // success screen.
                if (getUserDetails().getOrderAppUser().getUser_type().compareTo("special_user") == 0) {
                    callLoginSuucessScreen();
                } else {
                    authenticateFirebaseUser();
                }

            }
            else {
                followHome();
            }

        }
        else {
            followHome();
        }

    }

    /**
     * Clears LOGIN_STATUS_RESKIN, then opens the home tabs when every permission check passes, or
     * the permissions video screen when one does not.
     */
    private void followHome() {
        APP_GTV.getPreferences().set("LOGIN_STATUS_RESKIN", false);
        if (validatePermissions()) {
            ActivityUtils.getInstance().callIntent(HomeTabActivity.class, getActivity());
        } else {
            ActivityUtils.getInstance().callIntentSlide(AllowPermissionsVideoActivity.class, getActivity());
        }
    }
    private void authenticateFirebaseUser() {
        // The indicator stays up until UpdateUser fails or callLoginSuucessScreen runs.
        showProgressIndicator();

        LoginCallResult userDetail = APP_GTV.getPreferences().getUserDetails();

        // Stores the order's Firebase reference id for later screens.
        APP_GTV.getPreferences().set("FIREBASE_ORDER_ID", userDetail.getOrder().getFirebase_reference_id());

        FirebaseUser firebaseUser=new FirebaseUser();
        firebaseUser.setDeviceId(getDeviceID());
        firebaseUser.setDeviceType(getDeviceType());
        firebaseUser.setDeviceToken(getDeviceToken());

        String apUsername = getAppUserName();
        // Admin when the stored login name equals the order's photo-admin username; for example,
        // "lead" vs "lead" gives 1.
        if (apUsername.compareTo(APP_GTV.getPreferences().getUserDetails().getOrder().getPhoto_admin_username()) == 0)
            firebaseUser.setIsAdmin(1);
        else
            firebaseUser.setIsAdmin(0);


        firebaseUser.setFirstName(getFirstName());
        firebaseUser.setLastName(getLastName());
        firebaseUser.setUserId(String.valueOf(getUserDetails().getOrderAppUser().getId()));
        firebaseUser.setOrderId(String.valueOf(APP_GTV.getPreferences().getUserDetails().getOrder().getId()));
        // New records start offline and unseen. For an existing document, SaveFirestoreData
        // replaces this record with the stored values.
        firebaseUser.setStatus("offline");
        firebaseUser.setSeen(0);
        SaveFirestoreData(firebaseUser);

    }

    private String getAppUserName() {
        // Saved trimmed by setLoginDetails from the username field.
        return APP_GTV.getPreferences().getString("USERNAME");
    }

    private boolean validatePermissions() {
        // Below Android M these permissions are granted at install, so only the notification check
        // applies there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Disabled app notifications count as a missing permission on every version.
        if (!Utils.getInstance().isAppNotificationEnabled(LoginActivity.this)) {
            return false;
        }
        return true;
    }

    @Override
    public void setLoginDetails(LoginCallResult details) {
        // Both sides are lowercased, so "BRT" or "Brt" is accepted. Any other brand gets a message
        // naming it in upper case, for example "xyz" becomes "XYZ".
        if (details.getBrand().toLowerCase().compareTo("brt".toLowerCase()) == 0) {
            // Details and trimmed names are stored before goToWelcomeNoteActivity, which reads
            // them back from preferences.
            APP_GTV.getPreferences().setUserDetails(details);
            APP_GTV.getPreferences().set("USERNAME", mHolder.getEditTextUsername().getText().toString().trim());
            APP_GTV.getPreferences().set("FIRST_NAME", mHolder.getEditTextFirstName().getText().toString().trim());
            APP_GTV.getPreferences().set("LAST_NAME", mHolder.getEditTextLastName().getText().toString().trim());

            goToWelcomeNoteActivity();
        } else {
            showErrorMessage("This is not the right app. Please use the " + details.getBrand().toUpperCase() + " app.");
        }
    }

    private void setMCIPreferences(LoginCallResult details) {
        // The LOGIN_SCREEN value picks the key prefix: "fj" writes FJ_ keys, anything else writes
        // MCI_ keys. The typed username is compared untrimmed in the fj branch and trimmed in the
        // other.
        if (APP_GTV.getPreferences().getString("LOGIN_SCREEN").compareTo("fj") == 0) {

            // A match with the photo-admin username stores the admin credentials; otherwise the
            // order's regular ones are stored.
            if (getUserName().compareTo(details.getOrder().getPhoto_admin_username()) == 0) {
                APP_GTV.getPreferences().set("FJ_USERNAME", details.getOrder().getPhoto_admin_username().trim());
                APP_GTV.getPreferences().set("FJ_PASSWORD", details.getOrder().getPhoto_admin_password().trim());
            } else {
                APP_GTV.getPreferences().set("FJ_USERNAME", details.getOrder().getUsername().trim());
                APP_GTV.getPreferences().set("FJ_PASSWORD", details.getOrder().getPassword().trim());
            }
            APP_GTV.getPreferences().set("FJ_FIRST_NAME", details.getOrderAppUser().getFirst_name().trim());
            APP_GTV.getPreferences().set("FJ_LAST_NAME", details.getOrderAppUser().getLast_name().trim());

        } else {
            if (getUserName().trim().compareTo(details.getOrder().getPhoto_admin_username()) == 0) {
                APP_GTV.getPreferences().set("MCI_USERNAME", details.getOrder().getPhoto_admin_username().trim());
                APP_GTV.getPreferences().set("MCI_PASSWORD", details.getOrder().getPhoto_admin_password().trim());
            } else {
                APP_GTV.getPreferences().set("MCI_USERNAME", details.getOrder().getUsername().trim());
                APP_GTV.getPreferences().set("MCI_PASSWORD", details.getOrder().getPassword().trim());
            }
            APP_GTV.getPreferences().set("MCI_FIRST_NAME", details.getOrderAppUser().getFirst_name().trim());
            APP_GTV.getPreferences().set("MCI_LAST_NAME", details.getOrderAppUser().getLast_name().trim());
        }
    }

    @Override
    public void setApiResult(Object response) {
        // A response of any other type throws ClassCastException here.
        IntroMessagesResult details = (IntroMessagesResult) response;
        // The intro messages are stored as JSON before routing, so the next screens can read them
        // from preferences.
        APP_GTV.getPreferences().set("INTRO_MESSAGES", details.getData().toJson());
        goToWelcomeNoteActivity();

    }

    @Override
    public String getDeviceID() {
        return Utils.getInstance().getDeviceID(LoginActivity.this);
    }

    @Override
    public String getBrand() {
        // Must stay equal, ignoring case, to the brand check in setLoginDetails.
        return "brt";
    }

    @Override
    public String getDeviceToken() {
        return APP_GTV.getPreferences().getString("FCM_TOKEN");
    }

    @Override
    public String getDeviceType() {
        return "android";
    }

    @Override
    public String getUserType() {
        // Anything other than a checked trip box, including neither box checked, reports
        // following_from_home.
        if (mHolder.getCheckBoxGoingOnTrip().isChecked())
            return "going_on_trip";
        else
            return "following_from_home";
    }


    //************ Updating firestore database *****************
    private void SaveFirestoreData(FirebaseUser oldUser)
    {
        // A null user does nothing; authenticateFirebaseUser always passes a freshly built one.
        if(oldUser!=null)
        {
            // The document id comes from the stored app-user id, while the order id comes from the
            // record built in authenticateFirebaseUser.
            DocumentReference users = db.collection("orders").document(oldUser.getOrderId())
                    .collection("users").document(String.valueOf(getUserDetails().getOrderAppUser().getId()));
            users.get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // A successful read of a missing document still counts as success;
                            // getData then returns null and the new record is written.
                            if (task.isSuccessful()) {
                                Log.d(TAG, "user already exist");
                                setAnalysisMessage("SaveFirestoreData");
                                DocumentSnapshot document =  task.getResult();
                                // The stored names, coordinates, ids, admin flag and status are
                                // kept, and only the device id, type and token are refreshed. The
                                // names therefore come from the document, not from the form.
                                HashMap<String, Object> dataUpdate = (HashMap<String, Object>) document.getData();
                                if (dataUpdate!=null)
                                {
                                    newUserBit=true;
                                    FirebaseUser user = new FirebaseUser();
                                    ExCollection<FirebaseUser> groupUserList=new ExCollection<>();
                                    user.setFirstName((String) dataUpdate.get("firstName"));
                                    user.setLastName((String) dataUpdate.get("lastName"));
                                    // A stored user without latitude is written back without it.
                                    user.setLatitude((String) dataUpdate.get("latitude"));
                                    user.setLongitude((String) dataUpdate.get("longitude"));
                                    user.setOrderId((String) dataUpdate.get("orderId"));
                                    user.setDeviceId(getDeviceID());
                                    user.setDeviceType(getDeviceType());
                                    user.setDeviceToken(getDeviceToken());
                                    user.setUserId((String) dataUpdate.get("userId"));
                                    user.setOrderId((String) dataUpdate.get("orderId"));
                                    // Firestore returns whole numbers as Long, so the value is
                                    // narrowed to int here.
                                    user.setIsAdmin(((Long) dataUpdate.get("isAdmin")).intValue());
                                    user.setStatus((String) dataUpdate.get("status"));
                                    UpdateUser(user);
                                }
                                else {
                                    Log.d(TAG, "user doesw not exist");
                                    UpdateUser(oldUser);
                                }

                            }
                            else {
                                // A failed read falls back to writing the freshly built record.
                                UpdateUser(oldUser);
                            }
                        }
                    });
        }
    }

    private void UpdateUser(FirebaseUser dataUpdate)
    {
        // The path is taken from the record's own orderId and userId, which for an existing user
        // come from the stored document.
        DocumentReference firebaseUser = db.collection("orders").document(dataUpdate.getOrderId())
                .collection("users").document(dataUpdate.getUserId());
        // set() without merge options replaces the whole document, so fields that FirebaseUser
        // does not carry are dropped. Only success continues to the next screen; a failure takes
        // the progress indicator down and shows its message, so the user can log in again.
        firebaseUser.set(dataUpdate)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void avoid) {
                        Log.d(TAG, "Successfully update");
                        callLoginSuucessScreen();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "Failure");
                        hideProgressIndicator();
                        showErrorMessage(e.getMessage());
                    }
                });

    }

    private void callLoginSuucessScreen()
    {
        // Ends the progress shown by authenticateFirebaseUser, then starts the token update
        // service before leaving the screen.
        hideProgressIndicator();
        Intent intent=new Intent(getApplicationContext(), GroupsFCMTokenUpdateService.class);
        startService(intent);
        setAnalysisMessage("callLoginSuucessScreen");
        APP_GTV.getPreferences().set("LOGIN_STATUS_RESKIN", false);
        Bundle bundle=getIntent().getExtras();
        // Any extras this activity was started with are forwarded to the permissions screen. With
        // show_screen "photo_gallery" and a missing permission, no screen is opened and the user
        // stays on login.
        if (bundle != null) {
            if (validatePermissions()) {
                ActivityUtils.getInstance().callIntent(HomeTabActivity.class, getActivity());
            } else {
                if (!getUserDetails().getShow_screen().equals("photo_gallery"))
                    ActivityUtils.getInstance().callIntent(com.pelbera.activities.AllowPermissionsActivity.class, getActivity(), bundle);
            }
        } else {
            if (validatePermissions()) {
                ActivityUtils.getInstance().callIntent(HomeTabActivity.class, getActivity());
            } else {
                if (!getUserDetails().getShow_screen().equals("photo_gallery"))
                    ActivityUtils.getInstance().callIntent(com.pelbera.activities.AllowPermissionsActivity.class, getActivity());
            }
        }

    }
}
