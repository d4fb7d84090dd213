/*
 * Binds news items from the inherited _data list to list rows in one of three layouts, chosen by
 * each item's list type: 1 shows three images, 2 shows one image with a video badge, and any other
 * value uses the normal layout with an optional left image and a pinned badge. getItemViewType
 * reads the type. getRealView inflates or reuses a row, keeps that row's findViewById results in a
 * holder stored as the view tag, and then fills in the title, source, relative time, comment count
 * and label. All images load through the shared ImageLoader singleton with the list display
 * options.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.ImageModle;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.androidannotations.annotations.EBean;

@EBean
public class NewsAdapter extends ListBaseAdapter {
	private static final String TAG = NewsAdapter.class.getSimpleName();
	/**
	 * Process-wide ImageLoader singleton; every row loads its images through it with the same list
	 * options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = Options.getListOptions();

	/**
	 * Holder for the normal layout, used for any list type other than 1 and 2; it caches the row's
	 * child views so findViewById runs only when a row is inflated.
	 */
	class ViewHolderNomal {
		TextView titleItem;
		TextView hotflagItem;// 热点
		TextView commentItem;// 评论数
		TextView timeItem;
		TextView sourceItem;
		ImageView leftImage;
		ImageView topItem;// 置顶
		ImageView videoTag;// 视频标签
		View sourceView;
	}

	/**
	 * Holder for list type 1; its three image views are filled from the first three entries of the
	 * item's image list.
	 */
	class ViewHolderImages {
		TextView titleItem;
		TextView hotflagItem;// 热点
		TextView commentItem;// 评论数
		TextView timeItem;
		TextView sourceItem;
		ImageView item_image0;
		ImageView item_image1;
		ImageView item_image2;
		View sourceView;
	}

	/**
	 * Holder for list type 2, the single-image layout with a video badge.
	 */
	class ViewHolderSimple {
		TextView titleItem;
		TextView hotflagItem;// 热点
		TextView commentItem;// 评论数
		TextView timeItem;
		TextView sourceItem;
		ImageView item_image;
		ImageView videoTag;// 视频标签
		View sourceView;
	}

	/**
	 * Returns the item's list type. It returns 0, the normal layout, when the item is null or the
	 * lookup throws, for example on an out-of-range position or an element that is not a
	 * NewsModle.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = 0;
		try {
			NewsModle item = (NewsModle) _data.get(position);
			if (item != null) {
				result = item.getListType();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * ListView keeps one recycle pool per view type and requires every value from getItemViewType
	 * to lie between 0 and this count minus 1, so list types must stay below 1000.
	 */
	@Override
	public int getViewTypeCount() {
		return 1000;
	}

	/**
	 * Builds or reuses the row for one item. A recycled convertView comes from ListView's pool for
	 * the same view type, which is why its tag can be cast to the holder that matches Type. Unlike
	 * getItemViewType, this method reads the item directly, so a null item throws a
	 * NullPointerException at the log call.
	 */
	@Override
	public View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolderNomal vieHolderNomal = null;
		ViewHolderImages viewHolderImages = null;
		ViewHolderSimple viewHolderSimple = null;
		NewsModle item = (NewsModle) _data.get(position);
		int Type = getItemViewType(position);

		AppDebug.instance.Log_i(TAG, position + "__" + item.getTitle());

		// A missing view, or one without a holder tag, is inflated with the layout for Type and
		// given a new holder as its tag.
		if (null == convertView || convertView.getTag() == null) {
			switch (Type) {
			case 1:
				convertView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.item_news_images, null);
				viewHolderImages = new ViewHolderImages();

				viewHolderImages.titleItem = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolderImages.sourceView = convertView
						.findViewById(R.id.ll_source);
				viewHolderImages.sourceItem = (TextView) convertView
						.findViewById(R.id.news_source);
				viewHolderImages.timeItem = (TextView) convertView
						.findViewById(R.id.news_time);
				viewHolderImages.commentItem = (TextView) convertView
						.findViewById(R.id.item_comment);
				viewHolderImages.hotflagItem = (TextView) convertView
						.findViewById(R.id.hot_flag);
				viewHolderImages.item_image0 = (ImageView) convertView
						.findViewById(R.id.item_image_0);
				viewHolderImages.item_image1 = (ImageView) convertView
						.findViewById(R.id.item_image_1);
				viewHolderImages.item_image2 = (ImageView) convertView
						.findViewById(R.id.item_image_2);

				convertView.setTag(viewHolderImages);
				break;
			case 2:
				convertView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.item_news_simple, null);
				viewHolderSimple = new ViewHolderSimple();

				viewHolderSimple.titleItem = (TextView) convertView
						.findViewById(R.id.item_title);
				viewHolderSimple.sourceView = convertView
						.findViewById(R.id.ll_source);
				viewHolderSimple.sourceItem = (TextView) convertView
						.findViewById(R.id.news_source);
				viewHolderSimple.timeItem = (TextView) convertView
						.findViewById(R.id.news_time);
				viewHolderSimple.commentItem = (TextView) convertView
						.findViewById(R.id.item_comment);
				viewHolderSimple.hotflagItem = (TextView) convertView
						.findViewById(R.id.hot_flag);
				viewHolderSimple.item_image = (ImageView) convertView
						.findViewById(R.id.item_image);
				viewHolderSimple.videoTag = (ImageView) convertView
						.findViewById(R.id.video_tag);

				convertView.setTag(viewHolderSimple);
				break;
			default:
				convertView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.item_news_nomal, null);
				vieHolderNomal = new ViewHolderNomal();

				vieHolderNomal.titleItem = (TextView) convertView
						.findViewById(R.id.item_title);
				vieHolderNomal.sourceView = convertView
						.findViewById(R.id.ll_source);
				vieHolderNomal.sourceItem = (TextView) convertView
						.findViewById(R.id.news_source);
				vieHolderNomal.timeItem = (TextView) convertView
						.findViewById(R.id.news_time);
				vieHolderNomal.commentItem = (TextView) convertView
						.findViewById(R.id.item_comment);
				vieHolderNomal.hotflagItem = (TextView) convertView
						.findViewById(R.id.hot_flag);
				vieHolderNomal.topItem = (ImageView) convertView
						.findViewById(R.id.tag_top);
				vieHolderNomal.leftImage = (ImageView) convertView
						.findViewById(R.id.left_image);
				vieHolderNomal.videoTag = (ImageView) convertView
						.findViewById(R.id.video_tag);

				convertView.setTag(vieHolderNomal);
				break;
			}
		} else {
			// Reuse path: only the holder for the current Type is assigned and the other two stay
			// null, so every later switch must branch on the same Type value.
			switch (Type) {
			case 1:
				viewHolderImages = (ViewHolderImages) convertView.getTag();
				break;
			case 2:
				viewHolderSimple = (ViewHolderSimple) convertView.getTag();
				break;
			default:
				vieHolderNomal = (ViewHolderNomal) convertView.getTag();
				break;
			}
		}

		// Fills the holder for Type. Cases 1, 2 and the default each repeat the same source, time
		// and label rules, so a change to one rule has to be made in all three.
		switch (Type) {
		case 1:
			viewHolderImages.titleItem.setText(item.getTitle());
			// 设置来源
			if (!StringUtils.isEmpty(item.getSource())) {// 来源有时为空
				viewHolderImages.sourceItem.setText(item.getSource());
				viewHolderImages.sourceView.setVisibility(View.VISIBLE);
			} else {
				viewHolderImages.sourceView.setVisibility(View.GONE);
			}
			// 设置时间
			if (!StringUtils.isEmpty(item.getUpdateTime())
					&& item.getUpdateTime().length() > 9) {// 有时时间为空
				// updateTime is read as seconds since the epoch: the string must be longer than 9
				// characters, and the value is multiplied by 1000 for Date. A 10-digit seconds
				// value thus becomes a 13-digit millisecond value before it is formatted and
				// turned into relative text.
				viewHolderImages.timeItem
						.setText(StringUtils.friendly_time(DateUtil.dateToString(
								new Date(
										StringUtils.toLong(item.getUpdateTime()) * 1000),
								"")));
			}

			viewHolderImages.commentItem.setText(item.getComments());

			// The label shows the topic text for newsType 1 and the live text for 2. Any other
			// type falls back to the item's own tag, and the label is hidden when that tag is
			// empty.
			if ("1".equals(item.getNewsType())) {
				viewHolderImages.hotflagItem.setText("专题");
				viewHolderImages.hotflagItem.setVisibility(View.VISIBLE);
			} else if ("2".equals(item.getNewsType())) {
				viewHolderImages.hotflagItem.setText("直播");
				viewHolderImages.hotflagItem.setVisibility(View.VISIBLE);
			} else {
				if (!StringUtils.isEmpty(item.getTag())) {
					viewHolderImages.hotflagItem.setText(item.getTag());
					viewHolderImages.hotflagItem.setVisibility(View.VISIBLE);
				} else {
					viewHolderImages.hotflagItem.setVisibility(View.GONE);
				}
			}

			// Type 1 needs at least three entries in imgLists; with fewer, get(1) or get(2) throws
			// IndexOutOfBoundsException before the row is returned.
			imageLoader.displayImage(((ImageModle) item.getImgLists().get(0)).getPath(),
					viewHolderImages.item_image0, options);
			imageLoader.displayImage(((ImageModle) item.getImgLists().get(1)).getPath(),
					viewHolderImages.item_image1, options);
			imageLoader.displayImage(((ImageModle) item.getImgLists().get(2)).getPath(),
					viewHolderImages.item_image2, options);
			break;
		case 2:
			viewHolderSimple.titleItem.setText(item.getTitle());
			// The empty check runs before endsWith, so a null image source selects the placeholder
			// image.
			if (StringUtils.isEmpty(item.getImgsrc()) || item.getImgsrc().endsWith("default.png")) {
				viewHolderSimple.item_image
						.setImageResource(R.drawable.list_photo_default_image);
			} else {
				imageLoader.displayImage(item.getImgsrc(),
						viewHolderSimple.item_image, options);
			}
			if (item.isHasVideo()) {
				viewHolderSimple.videoTag.setVisibility(View.VISIBLE);
			} else {
				viewHolderSimple.videoTag.setVisibility(View.GONE);
			}

			// 设置来源
			if (!StringUtils.isEmpty(item.getSource())) {// 来源有时为空
				viewHolderSimple.sourceItem.setText(item.getSource());
				viewHolderSimple.sourceView.setVisibility(View.VISIBLE);
			} else {
				viewHolderSimple.sourceView.setVisibility(View.GONE);
			}
			// 设置时间
			if (!StringUtils.isEmpty(item.getUpdateTime())
					&& item.getUpdateTime().length() > 9) {// 有时时间为空
				viewHolderSimple.timeItem
						.setText(StringUtils.friendly_time(DateUtil.dateToString(
								new Date(
										StringUtils.toLong(item.getUpdateTime()) * 1000),
								"")));
			}

			viewHolderSimple.commentItem.setText(item.getComments());

			if ("1".equals(item.getNewsType())) {
				viewHolderSimple.hotflagItem.setText("专题");
				viewHolderSimple.hotflagItem.setVisibility(View.VISIBLE);
			} else if ("2".equals(item.getNewsType())) {
				viewHolderSimple.hotflagItem.setText("直播");
				viewHolderSimple.hotflagItem.setVisibility(View.VISIBLE);
			} else {
				if (!StringUtils.isEmpty(item.getTag())) {
					viewHolderSimple.hotflagItem.setText(item.getTag());
					viewHolderSimple.hotflagItem.setVisibility(View.VISIBLE);
				} else {
					viewHolderSimple.hotflagItem.setVisibility(View.GONE);
				}
			}

			break;
		// No break: type 4 caps the title at four lines, then falls through to the default binding
		// and shares the normal layout.
		case 4:
			vieHolderNomal.titleItem.setMaxLines(4);
		default:
			vieHolderNomal.titleItem.setText(item.getTitle());

			// 设置来源
			if (!StringUtils.isEmpty(item.getSource())) {// 来源有时为空
				vieHolderNomal.sourceView.setVisibility(View.VISIBLE);
				vieHolderNomal.sourceItem.setText(item.getSource());
			} else {
				vieHolderNomal.sourceView.setVisibility(View.GONE);
			}
			// 设置时间
			if (!StringUtils.isEmpty(item.getUpdateTime())
					&& item.getUpdateTime().length() > 9) {// 有时时间为空
				vieHolderNomal.timeItem
						.setText(StringUtils.friendly_time(DateUtil.dateToString(
								new Date(
										StringUtils.toLong(item.getUpdateTime()) * 1000),
								"")));
			}
			// The comment count is shown unless detailUrl equals the empty string; a null
			// detailUrl also passes, since "".equals(null) is false.
			if (!"".equals(item.getDetailUrl())) {
				vieHolderNomal.commentItem.setText(item.getComments());
				vieHolderNomal.commentItem.setVisibility(View.VISIBLE);
			}

			// The pinned badge shows only for pinned items at positions 0 to 9; a pinned item at
			// position 10 or later has it hidden.
			if (item.isTop() && position < 10) {// 只置顶前10条
				vieHolderNomal.topItem.setVisibility(View.VISIBLE);
			} else {
				vieHolderNomal.topItem.setVisibility(View.GONE);
			}

			if ("1".equals(item.getNewsType())) {
				vieHolderNomal.hotflagItem.setText("专题");
				vieHolderNomal.hotflagItem.setVisibility(View.VISIBLE);
			} else if ("2".equals(item.getNewsType())) {
				vieHolderNomal.hotflagItem.setText("直播");
				vieHolderNomal.hotflagItem.setVisibility(View.VISIBLE);
			} else {
				if (!StringUtils.isEmpty(item.getTag())) {
					vieHolderNomal.hotflagItem.setText(item.getTag());
					vieHolderNomal.hotflagItem.setVisibility(View.VISIBLE);
				} else {
					vieHolderNomal.hotflagItem.setVisibility(View.GONE);
				}
			}

			if (!"".equals(item.getImgsrc())) {
				vieHolderNomal.leftImage.setVisibility(View.VISIBLE);
                 // An empty image source never reaches this point because of the outer check; a
                 // null source or the default.png suffix selects the placeholder image.
                 if (StringUtils.isEmpty(item.getImgsrc()) || item.getImgsrc().endsWith("default.png")) {
					vieHolderNomal.leftImage
							.setImageResource(R.drawable.list_photo_default_image);
				} else {
					imageLoader.displayImage(item.getImgsrc(),
							vieHolderNomal.leftImage, options);
				}
			} else {
				vieHolderNomal.leftImage.setVisibility(View.GONE);
			}
			if (item.isHasVideo()) {
				vieHolderNomal.videoTag.setVisibility(View.VISIBLE);
			} else {
				vieHolderNomal.videoTag.setVisibility(View.GONE);
			}
			break;
		}

		// ANDing with -1L leaves the value unchanged, so the test reduces to color < -1. A
		// negative value such as 0xFFFF0000 read as an int (-65536) is applied, while -1 and any
		// zero or positive value leave the title background as it was.
		long flag = -1L;
		if ((item.getTitleBackgroundColor() & flag) < flag) {
			switch (Type) {
			case 1:
				viewHolderImages.titleItem.setBackgroundColor((int) item
						.getTitleBackgroundColor());
				break;
			case 2:
				viewHolderSimple.titleItem.setBackgroundColor((int) item
						.getTitleBackgroundColor());
				break;
			default:
				vieHolderNomal.titleItem.setBackgroundColor((int) item
						.getTitleBackgroundColor());
				break;
			}
		}

		// The title text color is applied under the same background-color test, so an item whose
		// background value fails that test keeps the current text color even when
		// getTitleTextColor is set.
		if ((item.getTitleBackgroundColor() & flag) < flag) {
			switch (Type) {
			case 1:
				viewHolderImages.titleItem.setTextColor((int) item
						.getTitleTextColor());
				break;
			case 2:
				viewHolderSimple.titleItem.setTextColor((int) item
						.getTitleTextColor());
				break;
			default:
				vieHolderNomal.titleItem.setTextColor((int) item
						.getTitleTextColor());
				break;
			}
		}
		return convertView;
	}

}
