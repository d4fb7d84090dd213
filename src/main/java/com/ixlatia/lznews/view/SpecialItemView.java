/*
 * Special-topic row showing a title and an image whose size follows the row's measured width.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.NewsModle;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: SpecialItemView
 * @Description: 专题
 */

@EViewGroup(R.layout.item_special)
public class SpecialItemView extends LinearLayout {
    @ViewById(R.id.special_img)
    protected ImageView specialView;//专题图片
    @ViewById(R.id.special_title)
    protected TextView specialTitle;//专题标题

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;//图片加载设置

    public SpecialItemView(Context context) {
        super(context);
        options = Options.getListOptions();
    }

    /**
     * After the normal measure pass, the image's layout params take the row's measured width with
     * wrap-content height, and its maximum size is capped at that width by five times that width.
     * For example, a 720 px row allows an image of at most 720 by 3600 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();

        ViewGroup.LayoutParams params = specialView.getLayoutParams();
        //根据测量宽度设置图片大小
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        specialView.setLayoutParams(params);
        specialView.setMaxWidth(width);
        specialView.setMaxHeight(width * 5);
    }


    /**
     * A path ending in default.png, or one that StringUtils.isEmpty accepts, shows the bundled
     * placeholder; any other path is loaded asynchronously with the list options.
     */
    public void setData(NewsModle newsModle) {
        specialTitle.setText(newsModle.getTitle());// 新闻标题

        if (!newsModle.getImgsrc().endsWith("default.png")
                && !StringUtils.isEmpty(newsModle.getImgsrc())) {
            imageLoader.displayImage(
                    newsModle.getImgsrc(), specialView, options);
        } else {
            specialView.setImageResource(R.drawable.list_photo_default_image);
        }
    }
}
