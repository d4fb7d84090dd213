/*
 * Forum board row showing the board name, a shortened description, thread and post counts, and an
 * icon. The icon is either loaded from a URL or replaced with the bundled placeholder.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ForumModle;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 栏目(板块)列表item项
 * 
 */
@EViewGroup(R.layout.item_forum)
public class ForumItemView extends LinearLayout {
	@ViewById(R.id.left_image)
	protected ImageView leftImage;

	@ViewById(R.id.item_title)
	protected TextView itemTitle;

	@ViewById(R.id.item_content)
	protected TextView itemContent;

	@ViewById(R.id.item_threads)
	protected TextView itemThreads; // 主题数

	@ViewById(R.id.item_posts)
	protected TextView itemPosts; // 回复数

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();

	public ForumItemView(Context context) {
		super(context);
	}

	public void setValues(ForumModle forumModle) {
		itemTitle.setText(forumModle.getName());
		// The description is cut by StringUtils.subStringCN with a limit of 60.
		itemContent.setText(StringUtils
				.subStringCN(forumModle.getDesc(), 60));
		itemThreads.setText(forumModle.getThreads());
		itemPosts.setText(forumModle.getPosts());
		// An icon of exactly "" leaves leftImage untouched, so it keeps whatever it showed before.
		if (!"".equals(forumModle.getIcon())) {
			final String icon = forumModle.getIcon();
			// A URL such as .../default.png shows the local placeholder instead of starting a
			// network load.
			if (StringUtils.isEmpty(icon) || icon.endsWith("default.png")) {
				leftImage.setImageResource(R.drawable.list_photo_default_image);
			} else {
				imageLoader.displayImage(forumModle.getIcon(), leftImage,
						options);
			}
		}
	}
	
}
