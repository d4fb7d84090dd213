/*
 * Fills a video list row from a VideoModle with the view count, the title and a cover image shown
 * in a RatioImageView. The cover loads through the shared ImageLoader with list display options,
 * or a placeholder appears when there is none. The fields must be bound to item_video before
 * setData.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.VideoModle;
import com.ixlatia.lznews.ui.image.RatioImageView;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_video)
public class VideoItemView extends LinearLayout {


    public VideoItemView(Context context) {

        super(context);
    }

    @ViewById(R.id.video_img)
    protected RatioImageView videoView;

    @ViewById(R.id.video_title)
    protected TextView videoTitle;

    @ViewById(R.id.video_views)
    protected TextView videoViews;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();

    public void setData(VideoModle videoModle) {
        videoViews.setText(videoModle.getViews());
        videoTitle.setText(videoModle.getTitle());
        // An empty cover, or one ending in default.png, counts as missing and gets
        // list_photo_default_image, so a reused row never keeps an earlier cover.
        if (!videoModle.getCover().endsWith("default.png")&&
                !StringUtils.isEmpty(videoModle.getCover())){

            imageLoader.displayImage(videoModle.getCover(), videoView, options);

        }else {
            videoView.setImageResource(R.drawable.list_photo_default_image);
        }
    }
}
