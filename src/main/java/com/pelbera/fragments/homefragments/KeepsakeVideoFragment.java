/*
 * Shows one trip video for the user's current order: it reads the order and video details from the
 * app preferences, fills the date and destination labels, streams the full video inline, and
 * offers download, share, DVD or mosaic ordering and highlight playback. onViewCreated runs setUI,
 * setListeners, setData, setVideoPath and startVideoPlayer in that order, because each step reads
 * fields or views the earlier ones set. Downloads go through DownloadPresenter, whose results land
 * in showDownloadPath or showVideoNotification, which record the local copy in filePath. The
 * highlight duration is read on a worker thread and handed to the main-thread handler for display.
 */
package com.pelbera.fragments.homefragments;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.commonlibrary.customcontrolls.CustomVideoView;
import com.commonlibrary.listeners.IDialogListener;
import com.commonlibrary.logger.Log;
import com.commonlibrary.permissions.StoragePermission;
import com.commonlibrary.permissions.onPermissionListener;
import com.commonlibrary.util.ActivityUtils;
import com.commonlibrary.util.MessageDialogs;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.VideoPlayerActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app_data.GtvVideo;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.OrderView;
import com.pelbera.fragments.BaseFragment;
import com.pelbera.fragments.ViewImageDialogFragment;
import com.pelbera.viewholders.PlayAndShareViewHolder;

import java.io.File;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Besides serving as a screen, the fragment is the DownloadView that receives download results,
 * and an OrderView whose setOrderInformation does nothing.
 */
public class KeepsakeVideoFragment extends BaseFragment implements OrderView, DownloadView {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * One shared fragment per process. Every field here, including filePath, outlives a single
     * view; the playback flags are reset with each view (onDestroyView).
     */
    private static KeepsakeVideoFragment instance = null;
    /**
     * Built from getView() in setUI; almost every UI method dereferences it, so it must be set
     * before setListeners, setData or any click arrives.
     */
    private PlayAndShareViewHolder mHolder;
    private Order mCurrentOrder;
    private OrderPresenter mPresenter;
    /**
     * Last path segment of the highlight URL, set in setData; setVideoPath looks for a file of
     * this name to find a local copy.
     */
    private String fileName;
    private String orginalFilename;
    /**
     * Local copy of the highlight video, or null/empty when none is known. setVideoPath and both
     * download callbacks set it. A non-empty value blocks a new download ("Video already exists.")
     * and is preferred over the URL for highlight playback.
     */
    private String filePath;
    /**
     * Holds "download" or "share", written by startProcess before it acts, because
     * startDownloading switches on it.
     */
    private String mCurrentProcessMode;
    private GtvVideo gtvVideo;
    /**
     * Highlight URL from gtvVideo; when empty, the download, share and highlight actions only show
     * the "not available" error.
     */
    private String mHighLightVideoURL;
    /**
     * Compared with "full" in setData and set to "highlight" by download and share clicks; on the
     * shared instance the value carries over into later views.
     */
    private String mVideoMode = "full";
    /**
     * URL that downloadFile encodes and hands to the presenter; setData fills it from the
     * highlight video.
     */
    private String mVideoURL;
    public String videoPath = null;
    /**
     * Full-video source for the inline player, taken fresh from the preferences on every load
     * attempt.
     */
    public String fullVideoPath = null;
    private boolean isPaused;
    /**
     * isVideoLoaded turns true in onPrepared; isVideoStarted turns true once a load has been
     * tried. Both are boxed but read as plain booleans through unboxing.
     */
    private Boolean isVideoLoaded = false, isVideoStarted = false;

    @Override
    public void setOrderInformation(OrderInfo mOrderInfo) {
    }

    /**
     * Creates the fragment on the first call and returns that same object on every later call, so
     * all callers share its fields.
     */
    public static KeepsakeVideoFragment getInstance(){
        if (instance==null){
            instance = new KeepsakeVideoFragment();
        }
        return instance;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public KeepsakeVideoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_keepsake_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUI must run first because it creates mHolder. setVideoPath must follow setData
        // because it needs fileName and mCurrentOrder. The player starts last, once its views are
        // wired.
        setUI();
        setListeners();
        setData();
        setVideoPath();
        startVideoPlayer();
        setAnalysisMessage("KeepsakeVideoFragment onViewCreated");
    }

    /**
     * Looks for the video in FOLDER_PATH/<group name>_<order id>. For example, group "Alps", order
     * 42 and fileName "trip.mp4" check ".../Alps_42/trip.mp4". If fileName or the order is null,
     * filePath keeps whatever value it already had.
     */
    private void setVideoPath() {
        if (fileName != null && mCurrentOrder != null) {
            String filePathTemp =  AppConstant.FOLDER_PATH+ "/"
                    + mCurrentOrder.getGroup_name() + "_"
                    + mCurrentOrder.getId();
            File sd = new File(filePathTemp);
            // mkdirs creates any missing folders and returns false when they already exist; the
            // result is not needed because only dest.exists() decides.
            sd.mkdirs();
            File dest = new File(sd, fileName);
            // Setting null when the file is absent clears a path that may have been kept on this
            // shared instance from an earlier view.
            if (dest.exists()) {
                filePath = dest.getPath();
            } else {
                filePath = null;
            }
        }

    }

    @Override
    public void setData() {

        // The order may be null here; setVideoPath and downloadFile both check for that before
        // using it.
        mCurrentOrder = getApplication().getPreferences().getUserDetails().getOrder();


        // When either the details or their videos object is missing, both labels are blanked and
        // the same support error is shown.
        if (getApplication().getPreferences().getVideosDetail() != null) {

            gtvVideo = getApplication().getPreferences().getVideosDetail().getVideos();

            if (gtvVideo != null) {
                mHighLightVideoURL = gtvVideo.getHighlight_video();
                if (!TextUtils.isEmpty(mHighLightVideoURL)) {
                    // Reading the duration needs the highlight URL's media, so it is skipped for
                    // an empty URL and otherwise runs off the main thread.
                    calculateVideoTimeDUration();
                }

                getApplication().getPreferences().getString("FIRST_NAME");
                getApplication().getPreferences().getString("LAST_NAME");
                String dateString = getApplication().getPreferences().getVideosDetail().getDeparture_date();
                if (dateString != null) {
                    // The departure date is parsed as abbreviated month, two-digit day and
                    // four-digit year in GMT, then shown as full month name and year. Month names
                    // follow the device locale, and a parse failure leaves the date label
                    // unchanged.
                    SimpleDateFormat fmt = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
                    fmt.setTimeZone(TimeZone.getTimeZone("GMT"));

                    Date date;
                    try {
                        date = fmt.parse(dateString);
                        SimpleDateFormat fmtOut = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
                        String monthName = fmtOut.format(date);
                        mHolder.getVideoCreateDate().setText(monthName);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The destination is written into the creator label even when it is null.
                mHolder.getVideoCreater().setText(getApplication()
                        .getPreferences().getVideosDetail().getDestination());

                // Create Video File Name
                if (mVideoMode.compareTo("full") == 0) {
                    mVideoURL = getApplication().getPreferences().getVideosDetail().getVideos().getHighlight_video();
                } else {
                    mVideoURL = getApplication().getPreferences().getVideosDetail().getVideos().getHighlight_video();
                }
                // fileName is whatever follows the last '/'. With no '/', lastIndexOf gives -1 and
                // the whole URL is used. For example, "a/b/trip.mp4" gives "trip.mp4". Without a
                // highlight URL there is no file name.
                if (mVideoURL != null) {
                    int startCharacter = mVideoURL.lastIndexOf("/");
                    fileName = mVideoURL.substring(startCharacter + 1, mVideoURL.length());
                    orginalFilename = mVideoURL.substring(startCharacter + 1, mVideoURL.length());
                }
            } else {
                mHolder.getVideoCreateDate().setText("");
                mHolder.getVideoCreater().setText("");
                showErrorMessage("Video info is not available. Please contact with support.");
            }


        } else {
            mHolder.getVideoCreateDate().setText("");
            mHolder.getVideoCreater().setText("");
            showErrorMessage("Video info is not available. Please contact with support.");
        }

        setCurrentFragment(this);
    }

    @Override
    public void setUI() {
        // getView() is non-null only after onCreateView has returned, which is why setUI is called
        // from onViewCreated.
        mHolder = new PlayAndShareViewHolder(getView());

        setCurrentFragment(this);

        // The play overlay starts hidden. It appears after preparation, on pause, on completion
        // and in onPause, and a tap on it starts playback.
        mHolder.getImageViewPlay().setVisibility(View.GONE);
        mHolder.getImageViewPlay().setOnClickListener(this);
        mHolder.getVideoView().setMediaController(new MediaController(getContext()));
        mHolder.getBtnOrderDvd().setOnClickListener(this);
        mHolder.getVideoView().setOnCompletionListener(mediaPlayer_onCompletionListener);
        // Keeps the overlay in step with the video controls: hidden while playing, visible while
        // paused.
        mHolder.getVideoView().setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                mHolder.getImageViewPlay().setVisibility(View.GONE);
            }

            @Override
            public void onPause() {
                mHolder.getImageViewPlay().setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * As a field initializer this listener exists from construction, so it is ready when setUI
     * registers it.
     */
    private final MediaPlayer.OnCompletionListener mediaPlayer_onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mHolder.getImageViewPlay().setVisibility(View.VISIBLE);
        }
    };

    /**
     * If the video is already prepared, it is only resumed. Otherwise the source is set at most
     * once per view, because isVideoStarted stays true after the first try until onDestroyView
     * resets both flags for the next view's new video view.
     */
    private void startVideoPlayer() {
        Log.e(TAG, "OnCreate");
        if (isVideoLoaded) {
            mHolder.getVideoView().resume();
        } else {
            if (!isVideoStarted) {
                // The flag is set before the preference checks, so when details are missing no
                // further load is tried until onDestroyView resets it.
                isVideoStarted = true;

                if (getApplication().getPreferences().getVideosDetail() != null && getApplication().getPreferences().getVideosDetail().getVideos()!=null) {
                    fullVideoPath = getApplication().getPreferences().getVideosDetail().getVideos().getFull_video();
                    if (fullVideoPath != null && !TextUtils.isEmpty(fullVideoPath))
                    {
                        Log.e("fullVideoPath",""+fullVideoPath);

                        // Any value containing "sdcard" is treated as a local file path, for
                        // example "/sdcard/Movies/trip.mp4". Anything else, such as an http
                        // address, is parsed as a Uri and streamed.
                        if(fullVideoPath.contains("sdcard"))
                           mHolder.getVideoView().setVideoPath(fullVideoPath);
                        else
                        {
                            Uri uri = Uri.parse(fullVideoPath);
                            mHolder.getVideoView().setVideoURI(uri);
                        }
                        // The progress bar stays visible until onPrepared hides it; the thumbnail
                        // view is swapped for the video view right away.
                        mHolder.getProgress_bar().setVisibility(View.VISIBLE);
                        mHolder.getVideoViewImage().setVisibility(View.GONE);
                        mHolder.getVideoView().setVisibility(View.VISIBLE);

                        mHolder.getVideoView().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mHolder.getProgress_bar().setVisibility(View.GONE);
                                // Marking the video loaded lets onPause pause it and lets a later
                                // startVideoPlayer call resume it. The overlay is shown instead of
                                // starting playback automatically.
                                isVideoLoaded = true;
                                mHolder.getImageViewPlay().setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }


            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        mHolder.getImageViewPlay().setVisibility(View.VISIBLE);
        Log.e(TAG, "OnPause");
        // Before preparation there is nothing to pause, so only hideProgressIndicator is called.
        if (isVideoLoaded)
            mHolder.getVideoView().pause();
        else
            hideProgressIndicator();
    }

private void orderDVD()
{
    if (gtvVideo == null) {
        showErrorMessage(R.string.msg_video_not_available);
    } else if (Utils.getInstance().isNetworkAvailable(getContext())) {
        Log.e("DVD_Url",gtvVideo.getQuick_login_link());
        String DVD_url = gtvVideo.getQuick_login_link();
        if (DVD_url != null) {
            if (DVD_url.contains("http")) {
                Utils.getInstance().openWebURL(gtvVideo.getQuick_login_link(), getActivity());
            } else {
                Utils.getInstance().openWebURL("http://"+DVD_url, getActivity());
            }
        }

    } else {
        MessageDialogs.Companion.getInstance().showDialog(
                getContext(),
                getResources().getString(R.string.app_name),
                getString(R.string.msgNetworkError),
                new IDialogListener() {
                    @Override
                    public void onClickOk(boolean isCompleted) {
                    }
                });
    }
}
    /**
     * Uses mHolder, so it must run after setUI. The three views looked up directly are not exposed
     * by the holder.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        getView().findViewById(R.id.textViewCreatePhotoMazaix).setOnClickListener(this);
        mHolder.getBtnDownload().setOnClickListener(this);
        mHolder.getBtnShare().setOnClickListener(this);
        mHolder.getHighlightVideolayout().setOnClickListener(this);
        getView().findViewById(R.id.btnOrderTripMosaic).setOnClickListener(this);
        getView().findViewById(R.id.downloadFullView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new permission helper is made for every click, but only the download and share cases
        // use it.
        StoragePermission externalStorage = new StoragePermission();
        switch (v.getId()) {
            // A download needs video details and a highlight URL, and happens only when no local
            // copy is recorded. The storage permission callback then starts "download" mode.
            case R.id.btnDownload:
                if (gtvVideo!=null) {
                    if (TextUtils.isEmpty(mHighLightVideoURL)) {
                        showErrorMessage(R.string.msg_video_not_available);
                    } else {
                        mVideoMode = "highlight";
                        if (TextUtils.isEmpty(filePath)) {

                            externalStorage.setContext(getActivity());
                            externalStorage.setListener(new onPermissionListener() {
                                @Override
                                public void onPermissionGranted(boolean isGranted) {
                                    startProcess("download");
                                }
                            });
                            externalStorage.request();

                        } else {
                            showErrorMessage("Video already exists.");
                        }
                    }
                }else{
                    showErrorMessage(R.string.msg_video_not_available);
                }
                break;

            // Sharing sends the highlight link rather than a file, so it skips the filePath check
            // that download makes.
            case R.id.btnShare:
                if (gtvVideo!=null) {
                    if (TextUtils.isEmpty(mHighLightVideoURL)) {
                        showErrorMessage(R.string.msg_video_not_available);
                    } else {
                        mVideoMode = "highlight";
                        externalStorage.setContext(getActivity());
                        externalStorage.setListener(new onPermissionListener() {
                            @Override
                            public void onPermissionGranted(boolean isGranted) {
                                startProcess("share");
                            }
                        });
                        externalStorage.request();
                    }
                }else{
                    showErrorMessage(R.string.msg_video_not_available);
                }
                break;

            case R.id.btnOrderDVD:
                orderDVD();
                break;

            case R.id.textViewCreatePhotoMazaix:
                Utils.getInstance().openWebURL("https://tripshop.example/", getActivity());
                break;

            // Shows the mosaic preview image in a dialog on the back stack, so Back dismisses it.
            // The dialog's listener calls orderDVD when it reports true. Without details or a
            // preview image, the "no mosaic" error is shown instead.
            case R.id.btnOrderTripMosaic:
                {
                    if(gtvVideo!=null)
                    {
                        if(!TextUtils.isEmpty(gtvVideo.getMosaic_preview())) {
                            final FragmentTransaction ft = getFragmentManager().beginTransaction();
                            Fragment prev = getFragmentManager().findFragmentByTag("defect_image_dialog");
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);

                            // Create and show the dialog.
                            ViewImageDialogFragment newFragment = ViewImageDialogFragment.newInstance(gtvVideo.getMosaic_preview());
                            newFragment.show(ft, "image_dialog");
                            newFragment.setiViewImageDialogListener(new ViewImageDialogFragment.IViewImageDialogListener() {
                                @Override
                                public void goToTripMozaix(boolean goTroTripMozaix) {
                                   if (goTroTripMozaix)
                                       orderDVD();

                                }
                            });
                        }
                        else {
                            showErrorMessage(R.string.msg_no_mozaix);
                        }
                    }
                    else {
                        showErrorMessage(R.string.msg_no_mozaix);
                    }
                }
                break;

            // Starts playback and hides the overlay at once, without waiting for the play
            // callback.
            case R.id.imageViewPlay:
                mHolder.getVideoView().start();
                mHolder.getImageViewPlay().setVisibility(View.GONE);
                break;

            case R.id.videoViewImage:
                mHolder.getVideoViewImage().setVisibility(View.GONE);
                mHolder.getVideoView().setVisibility(View.VISIBLE);
                break;

            // Needs a network connection even when a local copy exists. The player activity gets
            // filePath when set and otherwise the highlight URL, both under "VIDEO_URL".
            case R.id.highlightVideolayout:

                if (Utils.getInstance().isNetworkAvailable(getContext())) {
                        if (gtvVideo != null) {
                            Bundle b = new Bundle();

                        if (mHighLightVideoURL!=null && !mHighLightVideoURL.isEmpty()) {

                            if (filePath != null && !filePath.isEmpty())
                                b.putString("VIDEO_URL", filePath);
                            else
                                b.putString("VIDEO_URL", mHighLightVideoURL);

                            ActivityUtils.getInstance().callIntent(VideoPlayerActivity.class, getActivity(), b);

                        } else {
                            showErrorMessage(R.string.msg_video_not_available);
                        }

                    } else {
                        showErrorMessage(R.string.msg_video_not_available);
                    }

                } else {
                    MessageDialogs.Companion.getInstance().showDialog(
                            getContext(),
                            getResources().getString(R.string.app_name),
                            getString(R.string.msgNetworkError),
                            new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isCompleted) {
                                }
                            });
                }

                break;

            // Asks for confirmation with Continue and Cancel; orderDVD runs only when the dialog
            // reports completion.
            case R.id.downloadFullView:
                MessageDialogs.Companion.getInstance().showDialog(
                        getContext(),
                        getResources().getString(R.string.app_name),
                        getString(R.string.msgDownloadFullVideo),
                        "Continue", "Cancel",
                        new IDialogListener() {
                            @Override
                            public void onClickOk(boolean isCompleted) {
                                if (isCompleted)
                                    orderDVD();
                            }
                        });
                break;

        }

    }

    /**
     * An empty mode does nothing, and any mode other than "download" or "share" also falls through
     * without action.
     */
    private void startProcess(String processMode) {
        if (TextUtils.isEmpty(processMode))
            return;

        switch (processMode) {
            case "download":
                mCurrentProcessMode = "download";
                startDownloading();
                break;

            case "share":
                mCurrentProcessMode = "share";
                displayShareSheet();
                break;
        }
    }

    /**
     * When online, the user is told the download has begun and the file is then fetched. A
     * "download" mode goes through the default branch, which always downloads. When offline, only
     * the network error dialog appears.
     */
    private void startDownloading() {
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            switch (mCurrentProcessMode) {
                case "download_and_share":
                    MessageDialogs.Companion.getInstance().showDialog(
                            getContext(),
                            getResources().getString(R.string.app_name),
                            getString(R.string.msg_VideoDownloadStarts_share),
                            new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isCompleted) {
                                }
                            });

                    // In this combined mode an existing local copy is reported through
                    // showVideoNotification instead of being downloaded again.
                    if (TextUtils.isEmpty(filePath)) {
                        downloadVideoFile();
                    } else {
                        showVideoNotification(filePath);
                    }
                    break;

                default:
                    MessageDialogs.Companion.getInstance().showDialog(
                            getContext(),
                            getResources().getString(R.string.app_name),
                            getString(R.string.msg_VideoDownloadStarts),
                            new IDialogListener() {
                                @Override
                                public void onClickOk(boolean isCompleted) {
                                }
                            });

                    downloadVideoFile();
                    break;
            }

        } else {
            MessageDialogs.Companion.getInstance().showDialog(
                    getContext(),
                    getResources().getString(R.string.app_name),
                    getString(R.string.msgNetworkError),
                    new IDialogListener() {
                        @Override
                        public void onClickOk(boolean isCompleted) {
                        }
                    });
        }
    }

    /**
     * An OutOfMemoryError is retried exactly once after requesting garbage collection; a second
     * one shows the memory error. Other exceptions are not caught here.
     */
    private void downloadVideoFile() {
        try {
            downloadFile();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                System.gc();
                downloadFile();

            } catch (OutOfMemoryError exception) {
                showErrorMessage(R.string.errorMsgDownloadMemory);
            }
        }
    }

    /**
     * Nothing happens without a current order. Only the last path segment of mVideoURL is
     * URL-encoded, so "a/b/my trip.mp4" becomes "a/b/my+trip.mp4", since URLEncoder turns a space
     * into '+'. String.replace changes every occurrence of that segment in the URL.
     */
    private void downloadFile() {
        if (getCurrentOrder() != null) {

            File file = new File(mVideoURL);
            String fileName = file.getName();
            String path = mVideoURL;
            String encodePath = path.replace(fileName, URLEncoder.encode(fileName));

            int orderId = getCurrentOrder().getId();
            // The presenter is shared, so this fragment registers itself as its DownloadView
            // before each request.
            DownloadPresenter presenter = DownloadPresenter.getInstance();
            presenter.setView(this);
            // Passes the unencoded file name together with the encoded URL, and the group name and
            // order id, the same two values setVideoPath uses for the folder name.
            presenter.downloadFile("BRT",
                    Utils.getInstance().isNetworkAvailable(getContext()),
                    orginalFilename,
                    encodePath,
                    getCurrentOrder().getGroup_name(),
                    String.valueOf(orderId),
                    false);
        }
    }

    /**
     * Shares the highlight link as plain text, encoding its last segment the same way downloadFile
     * does, through the system chooser titled "Share".
     */
    private void displayShareSheet() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        File file = new File(mHighLightVideoURL);
        String fileName = file.getName();
        String path = mHighLightVideoURL;
        String encodePath = path.replace(fileName, URLEncoder.encode(fileName));

        share.putExtra(Intent.EXTRA_TEXT, encodePath);
        startActivity(Intent.createChooser(share, "Share"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity result hides the progress indicator, whatever its request or
        // result code.
        hideProgressIndicator();
    }

    /**
     * A non-empty path gives a success notification and is stored in filePath, so later download
     * taps say the video exists and highlight playback uses the file. A null or empty path gives a
     * failure notification. Notifications are skipped when the fragment has no activity, but the
     * path is still stored.
     */
    @Override
    public void showDownloadPath(String filePath, boolean isDownloadFailed) {
        if (filePath != null && filePath.length() != 0) {
            if(getActivity()!=null) {
                AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded),
                        filePath, getActivity(), 2020);
            }
            this.filePath = filePath;
        } else {
            if(getActivity()!=null) {
                AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed),
                        null, getActivity(), 0);
            }
        }
    }

    /**
     * Same outcome as showDownloadPath, but without the activity check before notifying.
     */
    @Override
    public void showVideoNotification(String filePath) {
        if (filePath != null && filePath.length() != 0) {
            AppCommon.getInstance().showNotification(getString(R.string.msg_video_downloaded),
                    filePath, getActivity(), 2020);
            this.filePath = filePath;
        } else {
            AppCommon.getInstance().showNotification(getString(R.string.msg_video_download_failed),
                    null, getActivity(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the playback flags are reset, so the next view's new video view loads its source again.
     * All other fields live on in the shared instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isVideoLoaded = false;
        isVideoStarted = false;
    }

    // Display Time duration of highlight video
    private void calculateVideoTimeDUration() {
        // The worker thread reads the duration because that can block on a network URL. The result
        // goes through handler, which was created on the fragment's constructing thread, so the
        // label is updated there rather than from the worker.
        if (mHighLightVideoURL != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        // The overload taking a headers map is the one for network URLs; an empty
                        // map sends no extra headers.
                        mediaMetadataRetriever.setDataSource(mHighLightVideoURL, new HashMap<String, String>());
                        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        // A missing duration gives null, and Long.parseLong(null) throws
                        // NumberFormatException, a RuntimeException caught below, so no label
                        // update is sent.
                        long timeInMillesecond = Long.parseLong(time);
                        String videoTimeInFormat = convertMillieToHMmSs(timeInMillesecond);
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("duration", videoTimeInFormat);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } catch (RuntimeException ex) {
                        // setDataSource throws a plain RuntimeException when the URL can't be read.
                        ex.printStackTrace();
                    } finally {
                        try {
                            // Runs whether extraction succeeded or failed, so the retriever's
                            // native resources are always freed.
                            mediaMetadataRetriever.release();
                        } catch (java.io.IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    // handling message from thread
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets Handler's own handleMessage run as well, which does nothing by
            // default.
            String videoTime = msg.getData().getString("duration");
            mHolder.getHighlightVideoDuration().setText(videoTime);
            return false;
        }
    });

    // Convert Time in milliesecond to Hours/Minutes/Seconds Format
    public static String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }
}
