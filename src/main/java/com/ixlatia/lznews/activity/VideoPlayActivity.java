/*
 * Plays a video from a URL passed in the intent, with the standard media controls and the file
 * name as title.
 */
package com.ixlatia.lznews.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixlatia.lznews.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Full-screen player for the video at the "playUrl" extra, titled with the "filename" extra.
 */
@EActivity(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity {

    @ViewById(R.id.title)
    protected TextView mTitle;

    @ViewById(R.id.video_view)
    protected VideoView mVideoView;

    @AfterViews
    public void initView() {
        String playUrl = getIntent().getStringExtra("playUrl");
        String filename = getIntent().getStringExtra("filename");
        mTitle.setText(filename == null ? "" : filename);
        // A null or empty URL shows a toast and closes the screen before anything is set on the
        // VideoView.
        if (playUrl == null || playUrl.length() == 0) {
            showShortToast("视频地址为空");
            finish();
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(playUrl));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            // Stopping playback here releases the player; the null check covers a destroy that
            // comes before the views were injected.
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
