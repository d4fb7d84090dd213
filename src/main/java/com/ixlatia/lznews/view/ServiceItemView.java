/*
 * Service home tile that shows a text label and loads an icon from a URL with the list display
 * options.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: ServiceItemView
 * @Description: 服务平台首页item子视图
 */

@EViewGroup(R.layout.item_service)
public class ServiceItemView extends RelativeLayout {
    @ViewById(R.id.img_item)
    protected ImageView imgItem;
    @ViewById(R.id.text_item)
    protected TextView textItem;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    public ServiceItemView(Context context) {
        super(context);
        options = Options.getListOptions();
    }

    /**
     * content goes straight to the label and url is handed to ImageLoader, which fills imgItem
     * asynchronously. The options are fetched once in the constructor and shared by every setData
     * call.
     */
    public void setData(String content, String url) {
        textItem.setText(content);
        imageLoader.displayImage(
                url, imgItem, options);
    }
}
