package com.ixlatia.lznews.activity;

import android.net.Uri;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Plays one video full screen: extra "playUrl" the address, "filename" the title.
 */
@EActivity(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity {

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.video_view)
    protected VideoView mVideoView;

    @AfterViews
    protected void initView() {
        String title = getIntent().getStringExtra("filename");
        mTitle.setText(StringUtils.isEmpty(title) ? "" : title);
        String url = getIntent().getStringExtra("playUrl");
        if (StringUtils.isEmpty(url)) {
            showShortToast("视频不存在！");
            return;
        }
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
