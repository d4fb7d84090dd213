/*
 * Image item for the baokan slider: setData loads the given URL into photo_img through the shared
 * ImageLoader, using the list display options.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 报刊滑动图片适配
 * 
 */
@EViewGroup(R.layout.item_baokan)
public class BaokanItemView extends RelativeLayout {
	@ViewById(R.id.photo_img)
	protected ImageView photoImg; 

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = Options.getListOptions();
 
	public BaokanItemView(Context context) {
		super(context);
	}

	/**
	 * photoImg is filled in only after the item_baokan layout is bound, so calling setData before
	 * that would pass a null target.
	 */
	public void setData(String photoURL) {
		imageLoader.displayImage(photoURL, photoImg, options); 
	}
}
