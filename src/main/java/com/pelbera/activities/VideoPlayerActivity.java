/*
 * Plays one video, named by the VIDEO_URL extra, in a VideoView with a MediaController, full
 * screen with the action bar hidden. A null or empty extra shows a toast and closes the screen
 * before any layout is set, so on that path the layout and listeners are never created.
 */
package com.pelbera.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.pelbera.R;
import com.pelbera.activities.base.BaseActivity;
import com.pelbera.app.AppConstant;

import java.io.File;

/**
 * Plays the extra VIDEO_URL (a url or a local file path) full screen with media controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(AppConstant.BUNDLE.VIDEO_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.msg_video_not_available, Toast.LENGTH_LONG).show();
            finish();
            // The return ends onCreate here. finish alone would let the rest run with no url to
            // play.
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_video_player);
        setListeners();
        VideoView videoView = findViewById(R.id.videoView);
        MediaController controller = new MediaController(this);
        // Anchoring the controller to the video view places the play and seek controls over it.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // A leading slash marks an absolute local path, which is wrapped as a file Uri; anything
        // else, such as an http link, is parsed as given.
        videoView.setVideoURI(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void setListeners() {
        findViewById(R.id.backArrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
