/*
 * Fills one baoliao list row from a BaoliaoModle with the avatar, user name, a relative post time,
 * the title, HTML content and comment text. It also has a video badge and an image frame, each
 * shown only when the model has a video or an image.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.BaoliaoModle;
import com.ixlatia.lznews.ui.image.RatioImageView;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_baoliao)
public class BaoliaoItemView extends LinearLayout { 

	@ViewById(R.id.iv_avatar)
	protected ImageView mIvAvatar;
	@ViewById(R.id.tv_name)
	protected TextView mTvName;
	@ViewById(R.id.tv_time)
	protected TextView mTvTime;
	@ViewById(R.id.item_title)
	protected TextView mItemTitle;
	@ViewById(R.id.videoFrame)
	protected FrameLayout mVideoFrame;
	@ViewById(R.id.item_img)
	protected RatioImageView mItemImg;
	@ViewById(R.id.video_tag)
	protected ImageView mVideoTag;
	@ViewById(R.id.item_content)
	protected TextView mItemContent;
	@ViewById(R.id.item_comment)
	protected TextView mItemComment;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	public BaoliaoItemView(Context context) {
		super(context);
	}

	public void setData(BaoliaoModle baoliaoModle) {
		// The avatar is loaded with ImageLoader's default options, not with the options field used
		// for the main image.
		ImageLoader.getInstance().displayImage(baoliaoModle.getFace(), mIvAvatar);
		mTvName.setText(baoliaoModle.getUsername());
		// getTime is taken as seconds since the epoch and scaled to milliseconds, so "1500000000"
		// becomes 1500000000000L. The value is then formatted and turned into friendly text.
		String ct = StringUtils.friendly_time(DateUtil.dateToString(new Date(
				StringUtils.toLong(baoliaoModle.getTime()) * 1000L), ""));
		mTvTime.setText(ct);
		mItemTitle.setText(baoliaoModle.getTitle());
		if (!StringUtils.isEmpty(baoliaoModle.getVideo())) {
			mVideoTag.setVisibility(VISIBLE);
		} else {
			mVideoTag.setVisibility(GONE);
		}
		// With no image the whole frame is hidden, and mItemImg keeps whatever it showed before,
		// since nothing is loaded into it.
		if(!StringUtils.isEmpty(baoliaoModle.getImage())){
			mVideoFrame.setVisibility(VISIBLE);
			imageLoader.displayImage(baoliaoModle.getImage(), mItemImg, options);
		}else{
			mVideoFrame.setVisibility(GONE);
		}
		// Content is parsed as HTML, so its tags display as styling rather than as raw text.
		mItemContent.setText(Html.fromHtml(baoliaoModle.getContent()));
		mItemComment.setText(baoliaoModle.getComment());
	}
}
