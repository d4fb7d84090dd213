/*
 * Live feed row built from a LiveDataModle: avatar, name, time and text, followed by a vertical
 * list of images, a voice clip button and a video preview. Each media part is shown only when the
 * model carries it. Image taps open ImagePreviewActivity_ with all paths and the tapped index. The
 * voice button plays the clip through MediaManager with a frame animation, and the video preview
 * starts VideoPlayActivity_.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.VideoPlayActivity_;
import com.ixlatia.lznews.activity.image.ImagePreviewActivity_;
import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.LiveDataModle;
import com.ixlatia.lznews.ui.text.TweetTextView;
import com.ixlatia.lznews.utils.MediaManager;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.Utils;
import com.ixlatia.lznews.wedget.slideingactivity.IntentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_livedata)
public class LiveDataItemView extends RelativeLayout {
	@ViewById(R.id.iv_avatar)
	protected AvatarView avatarItem;
	@ViewById(R.id.tv_name)
	protected TextView nameItem;
	@ViewById(R.id.tv_time)
	protected TextView timeItem;
	@ViewById(R.id.tv_content)
	protected TweetTextView contentItem;
	@ViewById(R.id.images_layout)
	protected LinearLayout mImageLayout;
	@ViewById(R.id.recorder_time)
	protected TextView mRecorderTime;
	@ViewById(R.id.recorder_anim_layout)
	protected RelativeLayout mRecoderLayout;
	@ViewById(R.id.video_preview)
	protected RelativeLayout mVideoPreview;
	@ViewById(R.id.id_recorder_anim)
	protected View mRecordAnim;
	@ViewById(R.id.video_cover)
	protected ImageView mVideoCover;
	/**
	 * Extra key under which the image path array is sent to the preview screen. The index key
	 * below travels with it.
	 */
	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";
	private static final String BUNDLE_KEY_INDEX = "bundle_key_index";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	public LiveDataItemView(Context context) {
		super(context);
	}

	public void setData(final LiveDataModle liveDataModle) {

		// Only an exactly empty portrait string skips the avatar update, which leaves the previous
		// avatar in place.
		if (!"".equals(liveDataModle.getPortrait())) {
			avatarItem.setAvatarUrl(liveDataModle.getPortrait());
		}

		nameItem.setText(liveDataModle.getUsername());
		timeItem.setText(liveDataModle.getAdd_time());
		contentItem.setText(liveDataModle.getContent());

		// Clears images from an earlier bind. Without this, a row bound again would stack the old
		// images above the new ones.
		mImageLayout.removeAllViews();
		if (liveDataModle.getImgList().size() > 0) {
			mImageLayout.setVisibility(View.VISIBLE);
			
			// Paths are collected up front so each image's listener sends the whole set. With
			// three images, tapping the second sends all three paths and index 1.
			final String[] imagePaths = new String[liveDataModle.getImgList()
					.size()];
			for (int j = 0; j < liveDataModle.getImgList().size(); j++) {
				imagePaths[j] = ((ImageModle) liveDataModle.getImgList().get(j)).getPath();
			}

			for (int i = 0; i < liveDataModle.getImgList().size(); i++) {
				final int index = i;
				ImageView imageView = new ImageView(getContext());
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setMaxHeight(Utils.dip2px(getContext(), 300)); // 300dp
				imageView.setMaxWidth(Utils.dip2px(getContext(), 300));

				// The parent is a LinearLayout, so the params are rebuilt as
				// LinearLayout.LayoutParams that keep the wrap_content size. They also get a
				// 10-pixel bottom margin.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						imageView.getLayoutParams());
				lParams.setMargins(0, 0, 0, 10);
				imageView.setLayoutParams(lParams);

				imageLoader.displayImage(((ImageModle) liveDataModle.getImgList().get(i))
						.getPath(), imageView, options);

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(),
								ImagePreviewActivity_.class);
						intent.putExtra(BUNDLE_KEY_IMAGES, imagePaths);
						intent.putExtra(BUNDLE_KEY_INDEX, index);
						IntentUtils.startPreviewActivity(getContext(), intent,
								0);
					}
				});

				mImageLayout.addView(imageView);
			}
		} else {
			mImageLayout.setVisibility(View.GONE);
		}

		// The clip length is followed by a double-quote mark as a seconds sign, so 12 shows as
		// 12".
		if (!"".equals(liveDataModle.getSound_path())) {
			mRecoderLayout.setVisibility(View.VISIBLE);
			mRecorderTime.setText(liveDataModle.getSound_length() + "\"");
			mRecoderLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting the play drawable and starting it animates the button while the clip
					// plays. The completion callback then replaces the animation with the adj
					// drawable.
					mRecordAnim.setBackgroundResource(R.drawable.play);
					AnimationDrawable anim = (AnimationDrawable) mRecordAnim
							.getBackground();
					anim.start();
					AppDebug.instance.Log_i("echodir", liveDataModle.getSound_path());
					MediaManager.playSound(liveDataModle.getSound_path(),
							new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mRecordAnim.setBackgroundResource(R.drawable.adj);
						}
					});
				}
			});
		} else {
			mRecoderLayout.setVisibility(View.GONE);
		}

		if (!"".equals(liveDataModle.getVideo_path())) {
			mVideoPreview.setVisibility(VISIBLE);
			// Without a cover URL nothing is loaded, so mVideoCover keeps any earlier image.
			if (!StringUtils.isEmpty(liveDataModle.getViedeo_cover())) {
				imageLoader.displayImage(liveDataModle.getViedeo_cover(),
						mVideoCover, options);
			}
			mVideoPreview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(),
							VideoPlayActivity_.class);
					intent.putExtra("playUrl", liveDataModle.getVideo_path());
					intent.putExtra("filename", "播放视频");
					// Unlike the image preview, this starts the player directly through the
					// clicked view's context rather than through IntentUtils.
					v.getContext().startActivity(intent);
				}
			});
		} else {
			mVideoPreview.setVisibility(GONE);
		}
	}
}
