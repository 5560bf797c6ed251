/*
 * Shows the "more" panel of links, videos, documents, logout and a server-supplied option list,
 * and closes itself by removing its own fragment. onViewCreated binds the views in setUI, wires
 * taps to onClick in setListeners, and in setData picks which layout blocks are visible before
 * asking MorePresenter for the options. setMoreInformation fills the list from a MoreOptions
 * result. A chosen entry opens a web link, the video player, or a document: the document path
 * requests storage permission, opens a cached copy or downloads it, and showDownloadPath, the
 * DownloadView callback, opens the result. The static instance and the logout dialog fields are
 * shared between these steps.
 */
package com.pelbera.fragments.homefragments;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.commonlibrary.permissions.StoragePermission;
import com.commonlibrary.permissions.onPermissionListener;
import com.commonlibrary.util.ActivityUtils;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.InfoAndOptionsActivity;
import com.pelbera.activities.LoginActivity;
import com.pelbera.activities.TimeRemainigVideoActivity;
import com.pelbera.activities.VideoPlayerActivity;
import com.pelbera.activities.WhatsNextActivity;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.MoreOptionsAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.Constants;
import com.pelbera.app_data.MoreOptions;
import com.pelbera.app_data.Options;
import com.pelbera.app_data.OptionsData;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_presenter.MorePresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.MoreView;
import com.pelbera.fragments.BaseFragment;
import com.pelbera.fragments.UserPermissionFragmentDialog;
import com.pelbera.listeners.OnSelectListener;

import java.io.File;

public class MoreFragment extends BaseFragment implements MoreView, DownloadView {

    /**
     * Overwritten in onCreate, so once the framework has created a fragment, getInstance hands
     * back that attached fragment instead of building a new one.
     */
    private static MoreFragment instance;
    private LinearLayout appDemo, WhatsComeNext;
    private LinearLayout timeRemaining, timeRemainingVideo;
    /**
     * Returns one shared instance: the fragment last created, so after the activity is recreated
     * it is the restored fragment that the close handlers (MoreFragment.getInstance()) remove.
     */
    public static MoreFragment getInstance() {
        if (instance == null) {
            instance = new MoreFragment();
        }
        return instance;
    }

    /**
     * Registers this fragment as current whenever the hint changes, whether it becomes visible or
     * hidden.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setCurrentFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the close transactions in setListeners and onClick aimed at this attached fragment
        // rather than an earlier one.
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: setListeners and setData use the view fields that setUI binds, and
        // setData ends by starting the options request.
        setUI();
        setListeners();
        setData();
    }

    /**
     * Initialise UI elements
     */
    public void setUI() {
        // The options block stays hidden until setMoreInformation receives a non-empty list.
        getView().findViewById(R.id.viewMoreOptions).setVisibility(View.GONE);
        appDemo = getView().findViewById(R.id.imageViewAppDemo);
        WhatsComeNext = getView().findViewById(R.id.layoutWhatComesNext);
        timeRemaining = getView().findViewById(R.id.timeRemaining);
        timeRemainingVideo = getView().findViewById(R.id.timeRemainingVideo);
        // These four fields are declared further down the class and are bound only here, so they
        // are null before onViewCreated.
        logout = getView().findViewById(R.id.logout);
        isFromHomeLayout = getView().findViewById(R.id.isFromHomeLayout);
        LayoutVideoModeGoingOnTrip = getView().findViewById(R.id.LayoutVideoModeGoingOnTrip);
        LayoutMoreUploadMode = getView().findViewById(R.id.LayoutMoreUploadMode);
        setCurrentFragment(this);
    }

    /**
     * Set OnClick listener
     */
    public void setListeners() {
        appDemo.setOnClickListener(this);
        WhatsComeNext.setOnClickListener(this);
        timeRemaining.setOnClickListener(this);
        timeRemainingVideo.setOnClickListener(this);
        getView().findViewById(R.id.PreserveYourFamily).setOnClickListener(this);
        getView().findViewById(R.id.performanceGroup).setOnClickListener(this);
        getView().findViewById(R.id.popularTravel).setOnClickListener(this);
        getView().findViewById(R.id.layoutphotoMozafix).setOnClickListener(this);
        getView().findViewById(R.id.layoutphotoMozafixVideo).setOnClickListener(this);
        getView().findViewById(R.id.backArrow).setOnClickListener(this);
        logout.setOnClickListener(this);
        // Tapping the background closes the panel with the same animated remove transaction as the
        // back arrow.
        getView().findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_up, R.anim.animation_down).remove(MoreFragment.getInstance()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
            }
        });

    }

    /**
     * Set data
     */
    public void setData() {

        // Three cases. With the follow-from-home flag set, only the upload block is shown.
        // Otherwise photo_gallery users get the video block and no upload block. Everyone else
        // loses the video block, and admins see the upload block as the layout leaves it.
        if (getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME")) {
            isFromHomeLayout.setVisibility(View.GONE);
            LayoutVideoModeGoingOnTrip.setVisibility(View.GONE);
            LayoutMoreUploadMode.setVisibility(View.VISIBLE);
        } else {
            // Inside the else branch the flag is known to be unset, so only the show_screen value
            // decides here; isFromHomeLayout keeps its layout visibility in this case.
            if (getUserDetails().getShow_screen().equals("photo_gallery") && !getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME")) {
                LayoutVideoModeGoingOnTrip.setVisibility(View.VISIBLE);
                LayoutMoreUploadMode.setVisibility(View.GONE);
            } else {
                if (getUserDetails().getOrderAppUser().isAdmin()) {
                    isFromHomeLayout.setVisibility(View.GONE);
                    LayoutVideoModeGoingOnTrip.setVisibility(View.GONE);

                } else {
                    LayoutVideoModeGoingOnTrip.setVisibility(View.GONE);
                    LayoutMoreUploadMode.setVisibility(View.VISIBLE);
                    isFromHomeLayout.setVisibility(View.GONE);

                }

            }


        }


        // Runs after visibility is settled, so a later result only toggles the options block
        // itself.
        getMoreOptions();
    }

    private void getMoreOptions() {
        MorePresenter presenter = new MorePresenter();
        presenter.setView(this);
        // A new presenter is made on each call; network availability is checked at this moment and
        // passed in with the user's order.
        presenter.getMoreInformation(Utils.getInstance().isNetworkAvailable
                (getContext()), getUserDetails().getOrder(), false);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every tap first; the switch only adds the ids handled here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.imageViewAppDemo:
                Bundle bundle = new Bundle();
                // The demo link comes from the brand settings and goes under the same VIDEO_URL
                // key that option videos use below.
                bundle.putString("VIDEO_URL", AppCommon.BRAND_SETTINGS.getAccount_settings().getApp_demo_link());
                ActivityUtils.getInstance().callIntent(VideoPlayerActivity.class,
                        getActivity(), bundle);
                break;

            case R.id.PreserveYourFamily:
                String preserve_your_family_url = "https://www.preserve-memories.example/";
                Utils.getInstance().openWebURL(preserve_your_family_url, getActivity());
                break;
            case R.id.performanceGroup:
                String performanceGroupURL = "https://www.performance-group.example/";
                Utils.getInstance().openWebURL(performanceGroupURL, getActivity());
                break;
            case R.id.layoutWhatComesNext:
                ActivityUtils.getInstance().callIntentFlip(WhatsNextActivity.class, getActivity());
                break;
            case R.id.timeRemaining:
                ActivityUtils.getInstance().callIntentFlip(InfoAndOptionsActivity.class, getActivity());
                break;
            case R.id.timeRemainingVideo:
                // Mirrors the photo_gallery case in setData: unless the user is in photo_gallery
                // mode and not following from home, the tap returns without opening anything.
                if (!getUserDetails().getShow_screen().equals("photo_gallery") || getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME"))
                    return;

                ActivityUtils.getInstance().callIntentFlip(TimeRemainigVideoActivity.class, getActivity());
                break;
            case R.id.logout:
                // A new dialog and listener are built on every tap, replacing the previous pair in
                // the fields.
                MESSAGE_DIALOG_LOGOUT = setLogOutMessageDialogFragment();
                MESSAGE_DIALOG_LOGOUT.show(getFragmentManager(), "LogOut");
                break;
            case R.id.layoutphotoMozafix:
            // Both mosaic entries fall through to the same web address.
            case R.id.layoutphotoMozafixVideo:
                Utils.getInstance().openWebURL("https://mosaic-pictures.example/", getActivity());
                break;
            case R.id.backArrow:
                // Same close transaction as the background tap in setListeners.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.animation_up, R.anim.animation_down).remove(MoreFragment.getInstance()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
                break;

        }
    }

    /**
     * Kept as a field so the dialog listener can dismiss the dialog it belongs to.
     */
    public UserPermissionFragmentDialog MESSAGE_DIALOG_LOGOUT;

    public UserPermissionFragmentDialog.OnMessageDialogListener DIALOG_LISTENER_LOGOUT;
    private RelativeLayout logout;
    private LinearLayout isFromHomeLayout;
    private LinearLayout LayoutVideoModeGoingOnTrip;
    private LinearLayout LayoutMoreUploadMode;

    /**
     * Create logout message dialog
     */
    private UserPermissionFragmentDialog setLogOutMessageDialogFragment() {
        // On OK the login flag is set and the stored video details are cleared, then LoginActivity
        // is started as the top screen. finish() only asks the activity to close, so getActivity()
        // can still be used for the intent. Cancel just dismisses.
        DIALOG_LISTENER_LOGOUT = new UserPermissionFragmentDialog.OnMessageDialogListener() {

            @Override
            public void onMessageAction(boolean isOk) {
                if (isOk) {
                    MESSAGE_DIALOG_LOGOUT.dismiss();
                    getApplication().getPreferences().set("LOGIN_STATUS_RESKIN", true);
                    getActivity().finish();
                    getApplication().getPreferences().setVideoDetails(null);
                    ActivityUtils.getInstance().callAndMakeTopIntent(LoginActivity.class,
                            getActivity());
                } else {
                    MESSAGE_DIALOG_LOGOUT.dismiss();
                }
            }
        };
        MESSAGE_DIALOG_LOGOUT = UserPermissionFragmentDialog.newInstance("Are you sure you want to logout?");
        MESSAGE_DIALOG_LOGOUT.setOnMessageDialogListener(DIALOG_LISTENER_LOGOUT);
        return MESSAGE_DIALOG_LOGOUT;
    }

    public void setMoreInformation(MoreOptions options) {
        // Results that arrive while the panel is not visible are dropped, and the list is left as
        // it was.
        if (!isVisible())
            return;

        // A null result or zero buttons hides the options block, so an empty list is never shown.
        if (options == null || options.getData().getMore_buttons().size() <= 0) {
            if (getView() == null)
                return;
            getView().findViewById(R.id.viewMoreOptions).setVisibility(View.GONE);
            return;
        }

        if (getView() != null && getView().findViewById(R.id.viewMoreOptions) != null) {
            getView().findViewById(R.id.viewMoreOptions).setVisibility(View.VISIBLE);
        }
        OptionsData data = options.getData();

        ListView tempListView;
        // The adapter needs the host activity as a BaseActivity; the cast fails for any other
        // host.
        tempListView = getView().findViewById(R.id.MoreOptionList);
        MoreOptionsAdapter moreOptionsAdapter = new MoreOptionsAdapter((BaseActivity)
                getActivity(), data.getMore_buttons());
        tempListView.setAdapter(moreOptionsAdapter);
        moreOptionsAdapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void select(Object object) {
                final Options options = (Options) object;
                if (options == null) return;

                if (!TextUtils.isEmpty(options.getLink())) {
                    String url = options.getLink();
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }

                    Utils.getInstance()
                            .openWebURL(url, getActivity());
                } else {
                    //open document (video or other file)
                    if (options.getFile_type().compareToIgnoreCase("mp4") == 0 || options.getFile_type().compareToIgnoreCase("mov") == 0) {
                        // Reached for mp4 or mov compared ignoring case, so "MOV" matches too; the
                        // file path itself is passed as the video URL. Every other type goes to
                        // openDocumentR.
                        Bundle bundle = new Bundle();
                        bundle.putString("VIDEO_URL", options.getFile_path());
                        ActivityUtils.getInstance().callIntent(VideoPlayerActivity.class,
                                getActivity(), bundle);
                    } else
                        openDocumentR(options);
                }
            }

            @Override
            public void delete(Object object) {

            }

            @Override
            public void addFolder(Object object) {

            }
        });
    }

    /**
     * Request for permission
     */
    public void openDocumentR(final Options option) {
        // startDownloadProcess runs only from the listener callback, so nothing is opened until
        // the permission flow reports back.
        StoragePermission storagePermission = new StoragePermission();
        storagePermission.setContext(getActivity());
        storagePermission.setListener(new onPermissionListener() {
            @Override
            public void onPermissionGranted(boolean isGranted) {
                startDownloadProcess(option);
            }
        });
        storagePermission.request();
    }

    /**
     * To check whether is there any previous downloaded document, otherwise download new document
     *
     * @param option
     */
    private void startDownloadProcess(Options option) {
        if (getCurrentOrder() == null) {
            return;
        }
        String docPath = Constants.SD_CARD_PATH + "BRT/" +
                getCurrentOrder().getGroup_name() + "_" +
                getCurrentOrder().getId();
        File rootFile = new File(docPath);

        File folderFile = new File(rootFile, option.getFile_name());
        if (folderFile.exists()) {
            openDocument(folderFile.getPath());
        } else {
            // An OutOfMemoryError gets one retry after a garbage-collection request; a second
            // failure shows an error message instead of crashing.
            try {
                downloadDocument(option);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();

                try {
                    System.gc();

                    downloadDocument(option);
                } catch (OutOfMemoryError e) {
                    showErrorMessage("Cannot view the document.");
                }
            }
        }
    }

    /**
     * download document from server
     *
     * @param options
     */
    private void downloadDocument(Options options) {
        // Repeats the order check because this method uses the order's id and group name directly.
        if (getCurrentOrder() == null) {
            return;
        }
        /**
         *  order id is used to make the folder name so many document of different order can be saved in Sdcard storage
         */
        int order_id = getCurrentOrder().getId();

        // document to be downloaded
        String file = options.getFile_name();
        DownloadPresenter presenter = DownloadPresenter.getInstance();
        presenter.setView(this);

        ContextWrapper cw = new ContextWrapper(getContext());
        cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        // Passes the same "BRT" folder, group name and order id that startDownloadProcess uses to
        // build the cached path, along with the remote file path and the current network state.
        presenter.downloadFile("BRT", Utils
                .getInstance().isNetworkAvailable(getContext()), file, options.getFile_path(), getCurrentOrder().
                getGroup_name(), String.valueOf(order_id), true);
    }

    /**
     * to open document through external app Adobe or office
     *
     * @param docName
     */
    public void openDocument(String docName) {
        // Files are shared through a FileProvider content URI, and the read-permission flag lets
        // the chosen app open it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(docName);

        Uri uri = FileProvider.getUriForFile(getContext(), "com.exampletravel.provider", file);
        String intentType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

        intentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (!extension.equalsIgnoreCase("") && intentType != null) {
            intent.setDataAndType(uri, intentType);
        } else {
            intent.setDataAndType(uri, "text/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The chooser makes the user pick a viewer each time instead of a saved default.
        startActivity(Intent.createChooser(intent, "Choose an Application:"));

    }

    @Override
    public void showDownloadPath(String docPath, boolean isDevideMemoryAvail) {
        // The memory flag is ignored; every reported path is opened with the same viewer flow as a
        // cached file.
        openDocument(docPath);
    }

    @Override
    public void setBranding() {

    }

    @Override
    public void showVideoNotification(String message) {

    }
}
