/*
 * Fills a media member row with the member's name, their sign text, a badge chosen by member type,
 * and an avatar that is either the app icon or a downloaded image.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.MediaMemberModle;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 媒体成员Item View
 *
 */
@EViewGroup(R.layout.item_list_media_member)
public class MediaMemberItemView extends LinearLayout {
    /**
     * These views come from item_list_media_member once binding has run and are null before then.
     */
    @ViewById(R.id.iv_icon)
    protected ImageView ivIcon;

    @ViewById(R.id.iv_tip)
    protected ImageView mIvTip;

    @ViewById(R.id.tv_name)
    protected TextView tvName;
    @ViewById(R.id.tv_desc)
    protected TextView tvDesc;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();

    public MediaMemberItemView(Context context) {
        super(context);
    }

    public void setTexts(MediaMemberModle mediaMemberModle) {
        tvName.setText(mediaMemberModle.getMedia_name());
        // Type "2" gets the ic_lgjz badge, and any other value, including null, gets ic_ymh. The
        // badge is made visible in both branches, so a recycled row never keeps it hidden.
        if ("2".equals(mediaMemberModle.getType())) {
            mIvTip.setVisibility(View.VISIBLE);
            mIvTip.setImageResource(R.drawable.ic_lgjz);
        } else {
            mIvTip.setVisibility(View.VISIBLE);
            mIvTip.setImageResource(R.drawable.ic_ymh);
        }
        tvDesc.setText(mediaMemberModle.getSign());
        // A face URL ending in "default.png" shows the launcher icon instead of starting a
        // download.
        if (mediaMemberModle.getFace().endsWith("default.png") || StringUtils.isEmpty(mediaMemberModle.getFace())) {
            ivIcon.setImageResource(R.drawable.ic_launcher);
        } else {
            // The avatar is fetched in the background with the shared list display options.
            imageLoader.displayImage(mediaMemberModle.getFace(), ivIcon, options);
        }

    }
}
