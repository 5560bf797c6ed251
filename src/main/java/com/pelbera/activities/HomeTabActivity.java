/*
 * Hosts the home screen. It places the header fragment, keeps one tab page in a single container,
 * and overlays MoreFragment on the root when the More tab is tapped. Tab fragments come from their
 * static getInstance methods, so the same objects are reused across taps. The base class calls
 * back through OnHomeActivityListener to show or hide the map and messaging tabs and to refresh
 * the document badge. Back closes the innermost layer first: the gallery drawer, then More, then
 * the screen itself.
 */
package com.pelbera.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelbera.R;
import com.pelbera.activities.base.BaseHomeActivity;
import com.pelbera.activities.listeners.OnHomeActivityListener;
import com.pelbera.fragments.HomeHeaderFragment;
import com.pelbera.fragments.homefragments.DocumentsFragment;
import com.pelbera.fragments.homefragments.GalleryFragment;
import com.pelbera.fragments.homefragments.KeepsakeVideoFragment;
import com.pelbera.fragments.homefragments.MoreFragment;

/**
 * Home screen: the header, the page of the chosen tab and the tab bar.
 */
public class HomeTabActivity extends BaseHomeActivity implements OnHomeActivityListener {

    /**
     * The badge on the documents tab, filled by setDocumentCount.
     */
    private TextView mTvDocumentCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered first: BaseHomeActivity.onResume reports to the listener.
        setOnHomeActivityListener(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        setUI();
        setListeners();
        setData();
        // On recreation the fragment manager restores the header and the current page by itself;
        // adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.homeHeader, new HomeHeaderFragment()).commit();
            showFragment(GalleryFragment.getInstance());
        }
    }

    @Override
    public void setUI() {
        mTvDocumentCount = findViewById(R.id.tvDocumentCount);
    }

    @Override
    public void setListeners() {
        // All four tabs share this activity's onClick, which switches on the view id.
        for (int id : new int[]{R.id.tabGallery, R.id.tabDocuments, R.id.tabKeepsakeVideo, R.id.tabMore})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void setData() {
        // The keepsake video tab belongs to the photo_gallery screen only.
        boolean video = getUserDetails() != null && "photo_gallery".equals(getUserDetails().getShow_screen());
        findViewById(R.id.tabKeepsakeVideo).setVisibility(video ? View.VISIBLE : View.GONE);
        setDocumentCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabGallery:
                showFragment(GalleryFragment.getInstance());
                break;
            case R.id.tabDocuments:
                showFragment(DocumentsFragment.getInstance());
                break;
            case R.id.tabKeepsakeVideo:
                showFragment(KeepsakeVideoFragment.getInstance());
                break;
            // The isAdded check stops repeated taps from adding the one shared MoreFragment
            // instance twice.
            case R.id.tabMore:
                // MoreFragment's close handlers remove it with the same animations.
                if (!MoreFragment.getInstance().isAdded())
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.animation_up, R.anim.animation_down)
                            .add(R.id.homeRoot, MoreFragment.getInstance()).commit();
                break;
        }
    }

    /**
     * Closes the gallery's drawer, else the "more" page, else leaves home.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // findViewById may return null when the current layout holds no drawer; that branch is
        // then skipped. Gravity.RIGHT is the edge checked for an open drawer.
        if (drawer != null && drawer.isDrawerOpen(Gravity.RIGHT)) {
            GalleryFragment.getInstance().onBackPress();
        } else if (MoreFragment.getInstance().isAdded()) {
            // Uses the same custom animations as the add in onClick, so More slides away the way
            // it came in.
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.animation_up, R.anim.animation_down)
                    .remove(MoreFragment.getInstance()).commit();
        } else {
            finish();
        }
    }

    /**
     * Called through OnHomeActivityListener; visibility is a View constant such as View.VISIBLE or
     * View.GONE.
     */
    @Override
    public void setMappingView(int visibility) {
        findViewById(R.id.tabMap).setVisibility(visibility);
    }

    @Override
    public void setMessagingView(int visibility) {
        findViewById(R.id.tabMessaging).setVisibility(visibility);
    }

    @Override
    public void setDocumentCount() {
        // Read from preferences on every call. For example, 3 shows "3" on a visible badge, while
        // 0 hides the badge.
        int count = APP_GTV.getPreferences().getDocument();
        mTvDocumentCount.setText(String.valueOf(count));
        mTvDocumentCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
