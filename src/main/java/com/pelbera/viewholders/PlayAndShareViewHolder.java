/*
 * Caches the views of the video playback and sharing screen, all found under one root View. They
 * are the CustomVideoView with its play icon, progress bar and preview image, then the creation
 * date and creator labels, the highlight layout with its duration label, and the download, share
 * and DVD-order buttons. Nothing is recomputed after construction, and each getter returns the
 * stored reference.
 */
package com.pelbera.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.commonlibrary.customcontrolls.CustomVideoView;
import com.commonlibrary.customcontrolls.ExButton;
import com.commonlibrary.customcontrolls.ExImageView;
import com.commonlibrary.customcontrolls.ExTextView;
import com.pelbera.R;

/** Views of fragment_keepsake_video. */
public class PlayAndShareViewHolder {
    private final CustomVideoView mVideoView;
    private final ExImageView mImageViewPlay;
    private final ProgressBar mProgress_bar;
    private final ExImageView mVideoViewImage;
    private final ExTextView mVideoCreateDate;
    private final ExTextView mVideoCreater;
    private final LinearLayout mHighlightVideolayout;
    private final ExTextView mHighlightVideoDuration;
    private final ExButton mBtnDownload;
    private final ExButton mBtnShare;
    private final ExButton mBtnOrderDvd;

    /**
     * The root must already be inflated with these ids, because any id findViewById cannot find
     * under it leaves that final field null.
     */
    public PlayAndShareViewHolder(View view) {
        mVideoView = view.findViewById(R.id.videoView);
        mImageViewPlay = view.findViewById(R.id.imageViewPlay);
        mProgress_bar = view.findViewById(R.id.progress_bar);
        mVideoViewImage = view.findViewById(R.id.videoViewImage);
        mVideoCreateDate = view.findViewById(R.id.videoCreateDate);
        mVideoCreater = view.findViewById(R.id.videoCreater);
        mHighlightVideolayout = view.findViewById(R.id.highlightVideolayout);
        mHighlightVideoDuration = view.findViewById(R.id.highlightVideoDuration);
        mBtnDownload = view.findViewById(R.id.btnDownload);
        mBtnShare = view.findViewById(R.id.btnShare);
        // The field and its getter use the spelling OrderDvd while the layout id is btnOrderDVD. A
        // search for the id's capitalisation will not find getBtnOrderDvd.
        mBtnOrderDvd = view.findViewById(R.id.btnOrderDVD);
    }

    public CustomVideoView getVideoView() {
        return mVideoView;
    }

    public ExImageView getImageViewPlay() {
        return mImageViewPlay;
    }

    public ProgressBar getProgress_bar() {
        return mProgress_bar;
    }

    public ExImageView getVideoViewImage() {
        return mVideoViewImage;
    }

    public ExTextView getVideoCreateDate() {
        return mVideoCreateDate;
    }

    public ExTextView getVideoCreater() {
        return mVideoCreater;
    }

    public LinearLayout getHighlightVideolayout() {
        return mHighlightVideolayout;
    }

    public ExTextView getHighlightVideoDuration() {
        return mHighlightVideoDuration;
    }

    public ExButton getBtnDownload() {
        return mBtnDownload;
    }

    public ExButton getBtnShare() {
        return mBtnShare;
    }

    public ExButton getBtnOrderDvd() {
        return mBtnOrderDvd;
    }
}
