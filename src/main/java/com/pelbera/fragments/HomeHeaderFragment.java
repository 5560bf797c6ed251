/*
 * Shows the home screen header: an agency logo, a help button and an upload button. On every
 * resume it asks an OrderPresenter for the current order's details, and setOrderInformation stores
 * them in orderInfo. It may also set space_left to 0 when uploads still in progress would fill the
 * order. Tapping upload asks for storage permission. When it is granted, openCustomGallery checks
 * the network and orderInfo before handing the order to an UploadPresenter. That presenter's
 * openUploadGallery callback then starts the gallery activity.
 */
package com.pelbera.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonlibrary.customcontrolls.ExImageView;
import com.commonlibrary.permissions.StoragePermission;
import com.commonlibrary.permissions.onPermissionListener;
import com.commonlibrary.util.ActivityUtils;
import com.commonlibrary.util.Utils;
import com.pelbera.R;
import com.pelbera.activities.CustomGalleryActivity;
import com.pelbera.activities.HelpActivity;
import com.pelbera.activities.HelpKeepsakeVideoActivity;
import com.pelbera.app.AppCommon;
import com.pelbera.app_data.OrderInfo;
import com.pelbera.app_presenter.OrderPresenter;
import com.pelbera.app_presenter.UploadPresenter;
import com.pelbera.app_view.OrderView;
import com.pelbera.app_view.UploadView;
import com.pelbera.viewholders.UploadViewHolder;
import com.squareup.picasso.Picasso;

public class HomeHeaderFragment extends BaseFragment implements OrderView, UploadView {

    static public String ACTION = "BRT_FILE_UPLOAD_ACTION";

    private ExImageView btnHelp = null;
    private ExImageView btnUpload = null;
    private ExImageView imageViewlogo_splash = null;
    private UploadViewHolder mHolder;
    private OrderPresenter mPresenter;
    /**
     * Latest order details from the presenter, null until setOrderInformation runs.
     * openCustomGallery treats null the same as an order with no space left.
     */
    private OrderInfo orderInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets a process-wide flag in AppCommon before the views are wired.
        AppCommon.getInstance().setOnUploadActivity(true);
        // Order matters: setListeners and setData dereference the views that setUI looks up, so
        // they would throw if run first.
        setUI();
        setListeners();
        setData();
    }

    @Override
    public void setUI() {
        btnHelp = getView().findViewById(R.id.Help);
        btnUpload = getView().findViewById(R.id.btnUploadPhotos);

        imageViewlogo_splash = getView().findViewById(R.id.logo_splash);
    }

    @Override
    public void setListeners() {
        btnHelp.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    @Override
    public void setData() {
        if (getUserDetails() != null) {
            // INVISIBLE rather than GONE, so the upload button keeps its space in the header
            // layout.
            if (getApplication().getPreferences().isSet("IS_FOLLOWING_FROM_HOME") || getUserDetails().getShow_screen().equals("photo_gallery")) {
                btnUpload.setVisibility(View.INVISIBLE);
            }
            String agency_logo = getUserDetails().getAgency().getAgency_logo();
            // An empty logo URL skips loading and leaves the layout's own image in place.
            if (!agency_logo.isEmpty()) {
                // centerInside with resize(350, 100) scales the logo to fit within 350x100 pixels
                // and keeps its aspect ratio. Both callback methods are empty, so a failed load
                // changes nothing.
                Picasso.get().load(agency_logo).
                        centerInside()
                        .resize(350, 100)
                        .into(imageViewlogo_splash, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            }
        }
    }

    @Override
    public void setBranding() {

    }

    /**
     * Click events
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.Help:
                // A photo_gallery user who did not come from home gets the keepsake video help;
                // everyone else gets the general help screen.
                if (getUserDetails().getShow_screen().equals("photo_gallery") && !getApplication().getPreferences().getBoolean("IS_FOLLOWING_FROM_HOME")) {
                    ActivityUtils.getInstance().callIntent(HelpKeepsakeVideoActivity.class, getActivity());
                } else {
                    ActivityUtils.getInstance().callIntent(HelpActivity.class, getActivity());
                }
                break;
            case R.id.btnUploadPhotos:
                // A fresh permission helper is made per tap, and the gallery opens only when the
                // listener reports true.
                final StoragePermission storagePermission = new StoragePermission();
                storagePermission.setContext(getActivity());
                storagePermission.setListener(new onPermissionListener() {
                    @Override
                    public void onPermissionGranted(boolean status) {
                        if (status) {
                            openCustomGallery();
                        }
                    }
                });
                storagePermission.request();
                break;
        }
    }

    private void openCustomGallery() {
        if (Utils.getInstance().isNetworkAvailable(getContext())) {
            if (orderInfo != null) {
                // space_left may already have been forced to 0 by setOrderInformation to account
                // for uploads in progress.
                if (orderInfo.getSpace_left() > 0) {
                    new UploadPresenter(HomeHeaderFragment.this,getContext()).uploadImages(orderInfo);
                } else {
                    showErrorMessage(R.string.noSpace);
                }
            }else{
                showErrorMessage( R.string.noSpace);
            }
        } else {
            showErrorMessage(R.string.msgNetworkError);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Refetches order details (refresh=false) each time the fragment resumes, so the space
            // check uses current counts.
            getOrderInfo(false);
            Log.e("CustomGalleryActivity","on Resume");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getOrderInfo(boolean refresh){
        // A new presenter replaces the previous one on every call. Nothing is requested when there
        // is no current order, so orderInfo stays as it was.
        mPresenter = new OrderPresenter();
        mPresenter.setView(this);
        if(getCurrentOrder()!=null){
            mPresenter.getOrderInformation(Utils.getInstance().isNetworkAvailable(getContext()),getCurrentOrder(),refresh);
        }
    }

    @Override
    public void openUploadGallery() {
        ActivityUtils.getInstance().callIntent(CustomGalleryActivity.class, getActivity());
    }

    @Override
    public void setOrderInformation(OrderInfo orderInfo) {
        this.orderInfo=orderInfo;
        if(this.orderInfo!=null){
            // Updates the global concurrent-upload limit from the order.
            AppCommon.MAX_UPLOAD_COUNT=orderInfo.getMax_concurrent_upload_photos_limit();
            int progressCount=AppCommon.getInstance().getMaxProgress();
            // Example: max 100 photos, 90 stored, 10 in progress gives 90 < 100 and 90 + 10 >=
            // 100, so space_left becomes 0 and tapping upload shows noSpace. With 100 already
            // stored the first test fails, and the server's space_left is kept.
            if(this.orderInfo.getImages_count()<this.orderInfo.getMax_allowed_photos() && this.orderInfo.getImages_count()+progressCount>=orderInfo.getMax_allowed_photos()){
                this.orderInfo.setSpace_left(0);
            }
        }
    }
}
