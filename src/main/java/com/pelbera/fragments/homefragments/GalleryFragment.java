/*
 * Shows an order's photos as a two-column staggered grid, loaded page by page from
 * PhotoGalleryPresenter, with a right-hand drawer that lists the same photos in detail. Page
 * requests go out from LoadMainGallery, the grid's endless scroll listener and the drawer's list
 * scroll listener; all three share mPageNumber and mTotalPages, and every response comes back
 * through setPhotoGallery. That method either builds the grid adapter from the first page or
 * appends later pages to the same mGalleryList that the detail adapter also shows. Selection and
 * delete run through the grid adapter, deleteSelectedImages, deleteApiResponse and
 * resetViewToDefault, and download and share run through gotoPhotoDetails, a storage permission
 * request and startProcess. onViewCreated has to call setUI and setListeners before the first
 * load, because the load uses the view holder and the scroll listener.
 */
package com.pelbera.fragments.homefragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.commonlibrary.customcontrolls.ExImageView;
import com.commonlibrary.customcontrolls.ExListView;
import com.commonlibrary.customcontrolls.ExTextView;
import com.commonlibrary.listeners.CustomScrollListenerListView;
import com.commonlibrary.listeners.IDialogListener;
import com.commonlibrary.logger.Log;
import com.commonlibrary.permissions.StoragePermission;
import com.commonlibrary.permissions.onPermissionListener;
import com.commonlibrary.util.MessageDialogs;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.adapters.PhotoDetailsAdapter;
import com.pelbera.adapters.PhotoStaggeredGalleryAdapter;
import com.pelbera.app.AppCommon;
import com.pelbera.app.AppConstant;
import com.pelbera.app.NpaStaggeredLayoutManager;
import com.pelbera.app.PreferenceKeeper;
import com.pelbera.app_data.CallResult;
import com.pelbera.app_data.DeleteImage;
import com.pelbera.app_data.GtvPhoto;
import com.pelbera.app_data.Order;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_data.PhotoGalleryCallResult;
import com.pelbera.app_data.collections.ExCollection;
import com.pelbera.app_presenter.DownloadPresenter;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_presenter.PhotoGalleryPresenter;
import com.pelbera.app_view.DownloadView;
import com.pelbera.app_view.OrderView;
import com.pelbera.app_view.PhotoGalleryView;
import com.pelbera.fragments.BaseFragment;
import com.pelbera.listeners.EndlessRecyclerViewScrollListener;
import com.pelbera.listeners.OnClickListener;
import com.pelbera.listeners.OnDeleteListener;
import com.pelbera.listeners.OnPhotoDetailClickListener;
import com.pelbera.viewholders.PhotoGalleryViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment that acts as the view for three presenters: the gallery presenter for listing and
 * deleting, OrderPresenter for order limits, and DownloadPresenter for saving files.
 */
public class GalleryFragment extends BaseFragment implements PhotoGalleryView, OrderView, DownloadView {
    /**
     * Shared instance returned by getInstance. Once it is created, every caller gets this same
     * fragment object.
     */
    private static GalleryFragment instance;
    /**
     * Intent action that the upload-completed receiver filters on. A broadcast with this action
     * reveals the "new images available" button.
     */
    public static String ACTION = "BRT_FILE_UPLOAD_ACTION";

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static GalleryFragment getInstance() {
        if (instance == null)
            instance = new GalleryFragment();

        return instance;
    }

    private PhotoGalleryPresenter mPresenter;
    /**
     * Next page number to request. It starts at 1 and goes up by one after each request, so after
     * LoadMainGallery requests page 1 it holds 2, and the next load-more asks for page 2.
     */
    private int mPageNumber = 1;
    private String mCurrentProcessMode;
    /**
     * Taken from the images total in each response. Load-more requests are only sent while
     * mPageNumber is less than or equal to this value.
     */
    private int mTotalPages;
    /**
     * Set when the first-page load starts and cleared when any non-null response arrives. While it
     * is set, onViewCreated and pull-to-refresh do not start another first-page load.
     */
    private boolean isAlreadyCalled;
    private PhotoGalleryViewHolder mHolder;
    private ExImageView galleryEmptyImage;
    private ExTextView galleryEmptyText,galleryLabelText;
    /**
     * Holds every loaded photo in grid order. The grid adapter and the detail adapter share this
     * list, so appending to it updates both.
     */
    private ArrayList<GtvPhoto> mGalleryList;
    private PhotoStaggeredGalleryAdapter mGalleryAdapter;
    private NpaStaggeredLayoutManager staggeredGridLayoutManager;
    private EndlessRecyclerViewScrollListener customScrollListener;
    private CustomScrollListenerListView customScrollListenerDetail;
    /**
     * Photo picked in the detail drawer for download or share. startDownloading reads its file
     * path.
     */
    private GtvPhoto mSlideInfo;
    /**
     * Bitmap handed over by the detail row for sharing. displayShareSheet inserts it into
     * MediaStore.
     */
    private Bitmap mbitmap;
    /**
     * Order read from the stored user details in onViewCreated. Its id goes with every gallery
     * request and its object with every order-information request.
     */
    private Order mCurrentOrder;
    private DrawerLayout drawerLayout;
    /**
     * Receiver registered only in upload_photo mode and kept across view recreations. onDestroy
     * unregisters it and sets the field back to null.
     */
    BroadcastReceiver uploadCompletedReceiver;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without stored user details the view is left bare. No holder, listeners or presenter are
        // set up, so nothing in this fragment loads.
        if (getUserDetails() != null) {
            setUI();
            setAnalysisMessage("GalleryFragment onViewCreated");
            setAnalysisMessage("OrderID = " + getUserDetails().getOrder().getId());
            // Hides the first-use tip when the screen mode is photo_gallery or the
            // IS_FOLLOWING_FROM_HOME preference is set. setUI also hides it when the tip was
            // already dismissed.
            if (getUserDetails().getShow_screen().equals("photo_gallery") || getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME")) {
                mHolder.getTipTextView().setVisibility(View.GONE);
                mHolder.getTipArrowImage().setVisibility(View.GONE);
            }
            // One receiver serves each of the fragment's views until onDestroy.
            if (getUserDetails().getShow_screen().equals("upload_photo") && this.uploadCompletedReceiver == null){
                this.uploadCompletedReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // A broadcast can arrive after the view is destroyed but before onDestroy
                        // runs, so the view is checked before the button is shown.
                        if(getView()!=null)
                           getView().findViewById(R.id.btnNewImageAreAvailable).setVisibility(View.VISIBLE);

                    }
                };
                getActivity().registerReceiver(this.uploadCompletedReceiver, new IntentFilter(ACTION));
            }
            // The order of the calls below matters. The presenter and listeners, including
            // customScrollListener, must exist before LoadMainGallery uses them.
            setBranding();
            mCurrentOrder = getApplication().getPreferences().getUserDetails().getOrder();
            mPresenter = new PhotoGalleryPresenter();
            mPresenter.setView(this);
            setListeners();
            if (!isAlreadyCalled)
                LoadMainGallery();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while the fragment is still attached to an activity. The field is
        // cleared in any case, so a new view can register a fresh receiver.
        if (this.uploadCompletedReceiver != null)
            if(getActivity()!=null)
               getActivity().unregisterReceiver(this.uploadCompletedReceiver);
        this.uploadCompletedReceiver = null;
    }

    /**
     * This method used to call getphoto gallery api
     */
    private void LoadMainGallery() {
        // Starts a fresh load from page 1. It hides the new-images button, drops both adapters and
        // the loaded list so setPhotoGallery rebuilds the grid, and resets the endless-scroll
        // state.
        getView().findViewById(R.id.btnNewImageAreAvailable).setVisibility(View.GONE);
        if(getContext()==null)
            return;
        // Marked before the request so a second trigger, from a swipe or a view recreation, is
        // ignored until the response arrives.
        isAlreadyCalled = true;
        setCurrentFragment(this);
        photoDetailsAdapter = null;
        mGalleryAdapter = null;
        mPageNumber = 1;
        if (mGalleryList != null)
            mGalleryList.clear();

        customScrollListener.resetState();
        mPresenter.setView(this);
        ((BaseActivity) getActivity()).showProgressIndicator2();
        // The first-page request passes true as its last argument, while load-more requests pass
        // false. The page counter moves to 2 right after the request is sent.
        mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getContext()),mCurrentOrder.getId(), getUserDetails().getShow_screen(), mPageNumber, AppConstant.PAGE_SIZE, true);
        mPageNumber++;
    }

    /**
     * This is used to handle back press event
     */
    public void onBackPress() {
        // Closes the photo detail drawer on the right, if the view still exists.
        if(getView()!=null) {
            DrawerLayout drawerLayout = getView().findViewById(R.id.drawerLayout);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * This method is called for set the branding data to Views.
     */
    @Override
    public void setBranding() {
        // Branding is applied only once the shared brand settings are loaded. Cancel gets the
        // button colour, and Delete gets both the button colour and the text colour.
        if (AppCommon.BRAND_SETTINGS != null) {
            setButtonColor(mHolder.getBtnCancel(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonColor(mHolder.getBtnDelete(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_color());
            setButtonTextColor(mHolder.getBtnDelete(), AppCommon.BRAND_SETTINGS.getAccount_settings().getAll_buttons_text_color());
        }
    }

    /**
     * This method is called for set the data to Views.
     */
    @Override
    public void setUI() {
        // Wraps the inflated view in the holder that every other method uses to reach the gallery
        // widgets, so it must run before setBranding and setListeners.
        mHolder = new PhotoGalleryViewHolder(getView());
        // A dismissed tip stays hidden, because onClick stores the dismissal in PreferenceKeeper.
        if (PreferenceKeeper.getInstance(getContext()).getGalleryTip()) {
            mHolder.getTipTextView().setVisibility(View.GONE);
            mHolder.getTipArrowImage().setVisibility(View.GONE);
        }
        staggeredGridLayoutManager = new NpaStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        galleryEmptyImage=getView().findViewById(R.id.galleryImage);
        galleryLabelText=getView().findViewById(R.id.galleryLabelText);
        galleryEmptyText=getView().findViewById(R.id.galleryText);
        int color1, color2, color3, color4;
        // From API 23 the resource colours are read through the theme-aware overload, with no
        // theme passed. Older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color1 = getResources().getColor(android.R.color.holo_blue_bright, null);
            color2 = getResources().getColor(android.R.color.holo_green_light, null);
            color3 = getResources().getColor(android.R.color.holo_orange_light, null);
            color4 = getResources().getColor(android.R.color.holo_red_light, null);
        } else {
            color1 = getResources().getColor(android.R.color.holo_blue_bright);
            color2 = getResources().getColor(android.R.color.holo_green_light);
            color3 = getResources().getColor(android.R.color.holo_orange_light);
            color4 = getResources().getColor(android.R.color.holo_red_light);
        }
        mHolder.getSwipe_container().setColorSchemeColors(color1, color2, color3, color4);
        getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME");

    }

    /**
     * This method is called for set the Listeners.
     */
    @Override
    public void setListeners() {
        mHolder.getBtnDelete().setOnClickListener(this);
        mHolder.getBtnCancel().setOnClickListener(this);
        mHolder.getTipTextView().setOnClickListener(this);
        mHolder.getTipArrowImage().setOnClickListener(this);
        getView().findViewById(R.id.btnNewImageAreAvailable).setVisibility(View.GONE);
        getView().findViewById(R.id.btnNewImageAreAvailable).setOnClickListener(this);
        mHolder.getSwipe_container().setOnRefreshListener(swipeContainerOnRefreshListener);
        mHolder.getGridViewGallery().setRecyclerListener(gridViewGalleryRecyclerListener);
        staggeredGridLayoutManager = new NpaStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        customScrollListener = new EndlessRecyclerViewScrollListener(staggeredGridLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.e("Staggered Gallery", "customScrollListener onLoadMore");
                // Asks for the next page only while pages remain. Once mPageNumber passes
                // mTotalPages, further scrolling sends nothing.
                if (mPageNumber <= mTotalPages) {
                    ((BaseActivity) getActivity()).showProgressIndicator2();
                    mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getContext()),mCurrentOrder.getId(), getUserDetails().getShow_screen(), mPageNumber, AppConstant.PAGE_SIZE, false);
                    mPageNumber++;
                }
            }
        };
        mHolder.getGridViewGallery().addOnScrollListener(customScrollListener);
    }

    /**
     * This implementation is used to handle the click events of the views.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDelete:
                deleteSelectedImages();
                break;
            case R.id.btnCancel:
                resetViewToDefault("Cancel Button");
                break;
            case R.id.tipArrowImage:
            case R.id.tipTextView:
                mHolder.getTipTextView().setVisibility(View.GONE);
                mHolder.getTipArrowImage().setVisibility(View.GONE);
                // Persists the dismissal so setUI keeps the tip hidden the next time the view is
                // created.
                PreferenceKeeper.getInstance(getContext()).setGalleryTip(true);
                break;
            case R.id.imageClose:
                // Releases the zoomed bitmap before the zoom overlay is hidden and the zoom entry
                // view is shown again.
                mHolder.getExpandedImageView().setImageBitmap(null);
                getView().findViewById(R.id.viewZoom).setVisibility(View.GONE);
                getView().findViewById(R.id.imageZoom).setVisibility(View.VISIBLE);
                break;
            case R.id.btnNewImageAreAvailable:
                LoadMainGallery();
                break;
        }
    }

    /**
     * This method is called to delete the selected images
     */
    private void deleteSelectedImages() {
        // Collects the ids of the photos the grid adapter has marked for deletion. With no adapter
        // or no list, or with nothing selected, it only shows the no-selection message.
        if (mGalleryAdapter == null || mGalleryAdapter.getSlideInfoArrayList() == null) {
            showErrorMessage(R.string.no_images_selected);
            return;
        }

        final ExCollection<DeleteImage> deleteImages = new ExCollection<>();
        for (GtvPhoto info : mGalleryAdapter.getDeleteImages()) {
            DeleteImage deleteImage = new DeleteImage();
            deleteImage.setImageID(String.valueOf(info.getId()));
            deleteImages.add(deleteImage);
        }
        if (deleteImages.size() > 0) {
            MessageDialogs.Companion.getInstance().showDialog(getActivity(), "Are you sure you want to delete these selected photos?", "YES", "NO", new IDialogListener() {
                @Override
                public void onClickOk(boolean result) {
                    // Only a YES answer sends the delete request. The result comes back through
                    // deleteApiResponse.
                    if (result) {
                        mPresenter.setView(GalleryFragment.this);
                        mPresenter.deleteImages(Utils.getInstance().isNetworkAvailable(getContext()), deleteImages);
                    }
                }
            });
        } else {
            showErrorMessage(R.string.no_images_selected);
        }
    }

    /**
     * This method is called when response from api get order information will get sent back.
     * *
     *
     * @param orderInfo
     */
    @Override
    public void setOrderInformation(final OrderInfo orderInfo) {
        if (orderInfo != null) {
            // Stores the order's limit on concurrent photo uploads in a shared static, where other
            // screens can read it.
            AppCommon.MAX_UPLOAD_COUNT = orderInfo.getMax_concurrent_upload_photos_limit();
        }
    }

    /**
     * This method is called when response from api get photo gallery will get sent back.
     * *
     *
     * @param callResult
     */
    @Override
    public void setPhotoGallery(final PhotoGalleryCallResult callResult) {
        // Handles every page response. When the grid adapter already exists, the response is a
        // later page and is appended. When it does not, the response is the first page and the
        // grid is built from it.
        if(getApplication()==null)
            return;
        if (callResult != null) {
            // Stores the response in preferences, stops both progress indicators and allows the
            // next first-page load by clearing isAlreadyCalled.
            getApplication().getPreferences().setVideoDetails(callResult);
            ((BaseActivity) getActivity()).hideProgressIndicator2();
            mHolder.getSwipe_container().setRefreshing(false);
            mTotalPages = callResult.getImages().getTotal();
            isAlreadyCalled = false;
            if (callResult != null) {
                if (mGalleryAdapter != null) {
                    int currentItemCount = mGalleryAdapter.getItemCount();
                    for (int i = 0; i < callResult.getImages().getData().size(); i++) {
                        GtvPhoto gtvPhotoResult = callResult.getImages().getData().get(i);
                        // Skips photos the list already contains, as judged by GtvPhoto's
                        // equality, so a page fetched twice does not add duplicates.
                        if (!mGalleryList.contains(gtvPhotoResult))
                            mGalleryList.add(gtvPhotoResult);
                    }
                    setAnalysisMessage("Gallery Adapter notifyItemRangeChanged");
                    // Clears the recycled view pool and redraws the whole grid, so no recycled
                    // cell keeps an image from before the append. The drawer list is redrawn as
                    // well.
                    mHolder.getGridViewGallery().getRecycledViewPool().clear();
                    mGalleryAdapter.notifyDataSetChanged();
                    if (photoDetailsAdapter != null)
                        photoDetailsAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page shows the empty-gallery layout and returns early, with
                    // no adapter created. The next response is then treated as a first page again.
                    if (callResult.getImages().getData() == null || callResult.getImages().getData().size() <= 0) {
                        mHolder.getGalleryLayout().setVisibility(View.VISIBLE);
                        // The follow-along wording is used only in photo_gallery mode with the
                        // IS_FOLLOWING_FROM_HOME preference set. Otherwise the layout keeps its
                        // own image and text.
                        if (getUserDetails().getShow_screen().equals("photo_gallery") && getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME")){
                            galleryEmptyImage.setImageResource(R.drawable.share_a_picture);
                            galleryLabelText.setText("There are currently no pictures.");
                            galleryEmptyText.setText("Tell your family to share their travel photos so that you can follow along!");
                        }
                        return;
                    }
                    mHolder.getGalleryLayout().setVisibility(View.GONE);
                    mGalleryList = new ArrayList<>();
                    customScrollListener.resetState();
                    mGalleryList.addAll(callResult.getImages().getData());
                    mHolder.getGridViewGallery().setLayoutManager(staggeredGridLayoutManager);
                    // The adapter receives the current page counter, which it hands back on each
                    // tap through the click listener below.
                    mGalleryAdapter = new PhotoStaggeredGalleryAdapter((BaseActivity) getActivity(), mGalleryList, mPageNumber);
                    mGalleryAdapter.setOnDeleteListener(galleryAdapterOnDeleteListener);
                    mHolder.getGridViewGallery().setAdapter(mGalleryAdapter);
                    setAnalysisMessage("Gallery Adapter notifyDataSetChanged");

                    if (photoDetailsAdapter != null)
                        photoDetailsAdapter.notifyDataSetChanged();

                    mGalleryAdapter.setmOnClickListener(new OnClickListener() {
                        @Override
                        public void OnClick(Object obj, int position, int pageNumber) {
                            GtvPhoto slideInfo = (GtvPhoto) obj;
                            // Adopts the page number reported by the adapter, then opens the
                            // detail drawer. The drawer is locked closed, so it cannot be swiped
                            // open or shut and is opened here and closed only through code.
                            mPageNumber = pageNumber;
                            drawerLayout = GalleryFragment.this.getView().findViewById(R.id.drawerLayout);
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                            drawerLayout.openDrawer(Gravity.RIGHT);
                            setCurrentFragment(GalleryFragment.this);
                            setPhotoDetails(slideInfo, position, mPageNumber);
                        }
                    });
                    // Clears any leftover selection state and also refreshes the order
                    // information.
                    resetViewToDefault("setPhotoGallery");
                }
                // Positions are renumbered after every response so each photo's position equals
                // its list index. resetViewToDefault relies on this when it notifies changes.
                for (int i = 0; i < mGalleryList.size(); i++) {
                    GtvPhoto photo = mGalleryList.get(i);
                    photo.setPosition(i);

                }

            } else {
                mHolder.getGalleryLayout().setVisibility(View.VISIBLE);
                if (getUserDetails().getShow_screen().equals("photo_gallery") && getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME")){
                    galleryEmptyImage.setImageResource(R.drawable.share_a_picture);
                    galleryLabelText.setText("There are currently no pictures.");
                    galleryEmptyText.setText("Tell your family to share their travel photos so that you can follow along!");
                }
            }

        }
    }

    /**
     * This method is called to show photo details
     */
    private void setPhotoDetails(GtvPhoto slideInfo, int itemPosition, int pNumber) {
        // Fills the right-hand drawer with a list over the same mGalleryList and scrolls it to the
        // tapped photo's position. Its scroll listener pages through the same counters as the
        // grid.
        if (slideInfo != null) {
            ExListView photoDetailList = getView().findViewById(R.id.photoDetailList);
            photoDetailList.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    // Releases the bitmap of a row when the list moves it to the scrap heap, so
                    // off-screen rows do not keep decoded images.
                    ImageView movedView = view.findViewById(R.id.imageViewPhoto);
                    if (movedView != null) {
                        movedView.setImageBitmap(null);
                        movedView.destroyDrawingCache();
                    }
                }
            });
            customScrollListenerDetail = new CustomScrollListenerListView(photoDetailList) {
                @Override
                protected void onLoadMore() {
                    Log.e(TAG, "customScrollListener onLoadMore");
                    // Uses the same page counter as the grid, so scrolling in either view requests
                    // the next unseen page and never asks for a page twice.
                    if (mPageNumber <= mTotalPages) {
                        ((BaseActivity) getActivity()).showProgressIndicator2();
                        mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getContext()),mCurrentOrder.getId(), getUserDetails().getShow_screen(), mPageNumber, AppConstant.PAGE_SIZE, false);
                        mPageNumber++;
                    }

                }

                @Override
                public void onScrollStateChanged(final AbsListView view,
                                                 final int scrollState) {

                }
            };
            photoDetailList.setOnScrollListener(customScrollListenerDetail);

            if (mGalleryList != null && mGalleryList.size() > 0) {
                // The detail adapter is reused while it exists. LoadMainGallery sets it to null,
                // so after a reload it is rebuilt on the new list.
                if (photoDetailsAdapter == null)
                    photoDetailsAdapter = new PhotoDetailsAdapter(getActivity(), mGalleryList);
                photoDetailsAdapter.setContext((BaseActivity) getActivity());
                photoDetailList.setAdapter(photoDetailsAdapter);

                photoDetailList.setSelection(itemPosition);

                photoDetailsAdapter.setOnClickListener(new OnPhotoDetailClickListener() {
                    @Override
                    public void OnClick(Object obj, Bitmap bitmap, String type) {
                        GalleryFragment.this.gotoPhotoDetails(obj, bitmap, type);
                    }
                });
            }
        }
    }

    /**
     * Detail drawer adapter. setPhotoGallery and resetViewToDefault refresh it whenever the shared
     * list or its selection flags change.
     */
    private PhotoDetailsAdapter photoDetailsAdapter;

    /**
     * Handles the download, share and image click actions from the photo details list.
     */
    private void gotoPhotoDetails(Object obj, Bitmap bitmap, String type) {
        StoragePermission storagePermission = new StoragePermission();
        if (type.equalsIgnoreCase("download")) {
            mCurrentProcessMode = "download";

            if (obj != null) {
                mSlideInfo = (GtvPhoto) obj;
                // Without a file path on the photo's image versions, nothing happens and no
                // message is shown.
                if (mSlideInfo.getImage_versions().getFile_path() != null) {
                    storagePermission.setContext(getActivity());
                    storagePermission.setListener(new onPermissionListener() {
                        @Override
                        public void onPermissionGranted(boolean isGranted) {
                            startProcess("download");
                        }
                    });
                    storagePermission.request();
                }

            } else {
                MessageDialogs.Companion.getInstance().showDialog(getContext(), getString(R.string.app_name), getString(R.string.msgNoImageDownload), new IDialogListener() {
                    @Override
                    public void onClickOk(boolean result) {

                    }
                });
            }
        } else if(type.equalsIgnoreCase("ImageClicked")){
            if(getView()!=null) {
                DrawerLayout drawerLayout = getView().findViewById(R.id.drawerLayout);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
        else {
            mCurrentProcessMode = "share";
            // Share needs the photo list to have been loaded. The bitmap from the row is kept so
            // displayShareSheet can publish it.
            if (mGalleryList != null) {
                if (obj != null) {
                    mSlideInfo = (GtvPhoto) obj;
                    this.mbitmap = bitmap;
                    if (mSlideInfo.getImage_versions().getFile_path() != null) {
                        storagePermission.setContext(getActivity());
                        storagePermission.setListener(new onPermissionListener() {
                            @Override
                            public void onPermissionGranted(boolean isGranted) {
                                startProcess("share");
                            }
                        });
                        storagePermission.request();
                    }

                } else {
                    MessageDialogs.Companion.getInstance().showDialog(getContext(), getString(R.string.app_name), getString(R.string.msgNoImageShare), new IDialogListener() {
                        @Override
                        public void onClickOk(boolean result) {

                        }
                    });
                }
            }
        }
    }

    /**
     * This method is called to process selected action
     */
    private void startProcess(String strType) {
        // Runs the chosen action after permission. A download that hits OutOfMemoryError asks for
        // garbage collection and retries once, and a second OutOfMemoryError shows the memory
        // error message.
        switch (strType) {
            case "share":
                mCurrentProcessMode = "share";
                displayShareSheet();
                break;
            case "download":
                mCurrentProcessMode = "download";
                try {
                    startDownloading();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        System.gc();
                        startDownloading();
                    } catch (OutOfMemoryError ex) {
                        showErrorMessage(R.string.errorMsgDownloadMemory);
                    }
                }
                break;
        }
    }

    /**
     * Builds the local file name and the remote path for the chosen photo and hands both to the
     * shared download presenter. Nothing is downloaded when there is no current order.
     */
    private void startDownloading() {
        Utils utils = Utils.getInstance();
        boolean bIsOnline = utils.isNetworkAvailable(getContext());
        DownloadPresenter downloadPresenter = DownloadPresenter.getInstance();
        downloadPresenter.setView(this);
        String fileName = new File(mSlideInfo.getImage_versions().getFile_path()).getName();
        String downloadName;
        // In photo_gallery mode the size token in the path is swapped for the full image. For
        // example, a path of a/SIZE/p.jpg is requested as a/full/p.jpg and saved as p.jpg, while
        // the file name always comes from the original path.
        if (getUserDetails().getShow_screen().compareTo("photo_gallery") == 0) {
            if (mSlideInfo.getImage_versions().getFile_path().contains("SIZE"))
                downloadName = mSlideInfo.getImage_versions().getFile_path().replace("SIZE", "full");
            else
                downloadName = mSlideInfo.getImage_versions().getFile_path();
        } else
            downloadName = mSlideInfo.getImage_versions().getFile_path();
        if (getCurrentOrder() != null) {
            int orderId = getCurrentOrder().getId();
            downloadPresenter.downloadFile("BRT", bIsOnline, fileName, downloadName, getCurrentOrder().getGroup_name(), String.valueOf(orderId), true);
        }
    }

    /**
     * This method is called when response from api get download path will get sent back.
     * *
     *
     * @param filePath
     */
    @Override
    public void showDownloadPath(String filePath, boolean bFile) {
        // Reports the saved path and registers the file with the media scanner. It does nothing
        // when the presenter signals that no file was produced.
        if (bFile) {
            showErrorMessage("The photo has been downloaded on the path = " + filePath);
            galleryAddPic(filePath);
        }
    }

    /**
     * This method is called to set image in Gallery App
     */
    private void galleryAddPic(String imageFilePath) {
        // Sends a media scanner broadcast with a file URI so gallery apps list the downloaded
        // image. Nothing is sent while the fragment is detached.
        if (getActivity() != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFilePath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getActivity().sendBroadcast(mediaScanIntent);
        }
    }

    /**
     * This method is called to share download image using available app options.
     */
    private void displayShareSheet() {
        // Inserts the bitmap into MediaStore under the name IMG_ plus the current time in
        // milliseconds, then opens a chooser with the returned content URI. An empty insert result
        // ends the method without a message.
        if (mbitmap != null) {
            String bitmapPath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), mbitmap, "IMG_" + System.currentTimeMillis(), null);

            if (!TextUtils.isEmpty(bitmapPath)) {
                Uri bitmapUri = Uri.parse(bitmapPath);

                if (bitmapUri != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                    startActivity(Intent.createChooser(intent, "Share Image"));
                } else {
                    showErrorMessage("Cannot load image to share.");
                }
            }
        } else {
            showErrorMessage("Cannot load image to share.");
        }
    }

    /**
     * This listener used to handle RecyclerListener event
     */
    private RecyclerView.RecyclerListener gridViewGalleryRecyclerListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder view) {
            ImageView movedView = view.itemView.findViewById(R.id.imgPic);

            movedView.setImageBitmap(null);
            movedView.destroyDrawingCache();
        }
    };

    /**
     * This listener used to pull and refresh photo gallery images
     */
    private SwipeRefreshLayout.OnRefreshListener swipeContainerOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull during an in-flight first-page load is ignored. The spinner then stays until
            // that response arrives and setPhotoGallery turns it off.
            if (!isAlreadyCalled)
                LoadMainGallery();
        }
    };

    /**
     * This interface used to handle the delete event on photo gallery screen to handle view updation
     */
    private OnDeleteListener galleryAdapterOnDeleteListener = new OnDeleteListener() {
        @Override
        public void onDelete(boolean result) {
            // A true result means selection mode has ended and the grid returns to its default
            // state. A false result shows Delete and Cancel and hides the tip.
            if (result) {
                resetViewToDefault("onDelete");

            } else {
                mHolder.getBtnDelete().setVisibility(View.VISIBLE);
                mHolder.getBtnCancel().setVisibility(View.VISIBLE);
                mHolder.getTipTextView().setVisibility(View.GONE);
                mHolder.getTipArrowImage().setVisibility(View.GONE);
            }
        }

        @Override
        public void onDelete(Object obj) {

        }
    };

    /**
     * This method is used to set views to default value after delete operation or cancel button click
     */
    private void resetViewToDefault(String reason) {
        OrderPresenter orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
        orderPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(getContext()),mCurrentOrder, false);

        if (mGalleryAdapter != null && mGalleryAdapter.getSlideInfoArrayList() != null) {
            if (mGalleryAdapter.getDeleteImages() != null) {
                if (!mGalleryAdapter.getDeleteImages().isEmpty()) {
                    // The selected photos stay in the list, so they are notified as changed, by the
                    // position stored on each photo. The range change then starts at the first
                    // selected one. Example: with positions 3 and 7 selected, items 3 and 7 are
                    // changed, then items from 3 on are refreshed.
                    int start = mGalleryAdapter.getDeleteImages().get(0).getPosition();
                    for (GtvPhoto info : mGalleryAdapter.getDeleteImages()) {
                        mGalleryAdapter.notifyItemChanged(info.getPosition());
                    }
                    setAnalysisMessage("Gallery Adapter notifyItemRangeChanged in resetViewToDefault " + reason);
                    mGalleryAdapter.notifyItemRangeChanged(start, mGalleryAdapter.getItemCount());
                }
                // The selection list is cleared even when it was already empty, so the next
                // selection starts with none.
                mGalleryAdapter.getDeleteImages().clear();
            }
            for (GtvPhoto info : mGalleryAdapter.getSlideInfoArrayList()) {
                mGalleryAdapter.setDelete(false);
                info.setShowCheckBox(false);

            }
            customScrollListener.resetState();
            mHolder.getBtnDelete().setVisibility(View.GONE);
            mHolder.getBtnCancel().setVisibility(View.GONE);
            if (photoDetailsAdapter != null)
                photoDetailsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * This method is called when response from api call delete images will get sent back.
     * *
     *
     * @param callResult
     */
    @Override
    public void deleteApiResponse(final CallResult callResult) {

        if (mGalleryAdapter != null && mGalleryAdapter.getDeleteImages() != null) {
            mGalleryAdapter.getDeleteImages().clear();
            mGalleryAdapter.setDelete(false);
        }
        mPageNumber = 1;
        // Runs while the selection is already empty, so only the checkbox, button and scroll-state
        // reset takes effect.
        resetViewToDefault("deleteApiResponse");
        mGalleryAdapter = null;
        mGalleryList = null;
        customScrollListener.resetState();
        mHolder.getGridViewGallery().setAdapter(null);
        ((BaseActivity) getActivity()).showProgressIndicator2();
        mPresenter.getPhotoGallery(Utils.getInstance().isNetworkAvailable(getContext()),mCurrentOrder.getId(), getUserDetails().getShow_screen(), mPageNumber, AppConstant.PAGE_SIZE, true);
        mPageNumber++;
    }

    @Override
    public void onResume() {
        // Fetches the order information on every resume, so AppCommon.MAX_UPLOAD_COUNT follows the
        // server's current limit.
        super.onResume();
        OrderPresenter orderPresenter = new OrderPresenter();
        orderPresenter.setView(this);
        orderPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(getContext()),mCurrentOrder, false);
    }


    /**
     * Has no body here. It only fulfils the view contract.
     */
    @Override
    public void setData() {

    }

    /**
     * Has no body. The interface requires it, but this screen shows no video notifications.
     */
    @Override
    public void showVideoNotification(String message) {

    }
}
