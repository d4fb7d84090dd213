/*
 * Fills a compact video list row from a NewsModle and wires its two click targets. setData writes
 * the play badge, view count, comment text and title. It then loads the cover through the shared
 * ImageLoader or falls back to a placeholder. Finally it attaches one listener that opens the
 * video details screen and another that opens a share panel. The annotated fields must be bound to
 * item_video_small before setData runs.
 */
package com.ixlatia.lznews.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.ixlatia.lznews.activity.DetailsVideoActivity_;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.wedget.Share;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_video_small)
public class VideoItemSmallView extends LinearLayout {
    private static final String Tag = VideoItemSmallView.class.getSimpleName();
    @ViewById(R.id.video_img)
    protected ImageView videoView;
    @ViewById(R.id.video_tag)
    protected ImageView videoTag;
    @ViewById(R.id.video_title)
    protected TextView videoTitle;
    @ViewById(R.id.video_views)
    protected TextView videoViews;
    @ViewById(R.id.item_comment)
    protected TextView mItemComment;
    @ViewById(R.id.bottom_pannal)
    protected LinearLayout mBottomPannal;


    /**
     * Display options are read once per instance from Options.getListOptions and reused for every
     * cover load.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();
    @ViewById(R.id.ll_share)
    protected LinearLayout mLlShare;
    /**
     * Kept only so the share listener can pass an Activity to Share; each setData call replaces
     * it.
     */
    private Activity mActivity;


    public VideoItemSmallView(Context context) {



        super(context);
    }


    /**
     * Each call replaces both click listeners, so a reused row always opens or shares the
     * newsModle it was given last.
     */
    public void setData(Activity activity,final NewsModle newsModle) {
        mActivity = activity;
        videoTag.setImageResource(R.drawable.video_play_icon);
        videoTag.setVisibility(VISIBLE);
        videoViews.setText(newsModle.getViews() + "");
        mItemComment.setText(newsModle.getComments());
        videoTitle.setText(newsModle.getTitle());
        // An empty cover URL, or one ending in default.png, counts as no cover and shows
        // list_photo_default_image instead.
        if (!newsModle.getImgsrc().endsWith("default.png")&&
                !StringUtils.isEmpty(newsModle.getImgsrc())){
            Log.i(Tag, "loadimg_" + newsModle.getImgsrc());
            imageLoader.displayImage(newsModle.getImgsrc(), videoView, options);
        }else {
                videoView.setImageResource(R.drawable.list_photo_default_image);
        }

        mBottomPannal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item travels in the Bundle under the key newsModle. v.getContext() is cast
                // to BaseActivity, so the row must be shown inside one.
                bundle.putSerializable("newsModle", newsModle);
                ((BaseActivity) v.getContext()).openActivity(
                        DetailsVideoActivity_.class, bundle, 0);
            }
        });
        mLlShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Share mShare = new Share(mActivity,newsModle.getTitle(), newsModle.getDigest(),
                        newsModle.getLink(), newsModle.getImgsrc());
                mShare.show();
            }
        });

    }
}
