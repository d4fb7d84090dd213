/*
 * Binds one ServiceItem to a service grid tile. Normal items show lyItem with an icon loaded from
 * a URL; the item whose modle_id is "-1" shows fyMore instead. The name text is set in both cases.
 */
package com.ixlatia.lznews.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ServiceItem;
import com.ixlatia.lznews.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 项目名称：LzNews
 * 类描述：服务平台item子视图
 */
@EViewGroup(R.layout.item_service_index)
public class ServiceIndexItemView extends FrameLayout {
    @ViewById(R.id.img_item)
    protected ImageView imgItem;
    @ViewById(R.id.text_item)
    protected TextView textItem;
    @ViewById(R.id.fy_more)
    protected FrameLayout fyMore;
    @ViewById(R.id.ly_item)
    protected LinearLayout lyItem;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    private Context context;

    public ServiceIndexItemView(Context context) {
        super(context);
        this.context = context;
        // The list display options are built once here and reused by every setData call on this
        // tile.
        options = Options.getListOptions();
    }

    @SuppressLint("NewApi")
    public void setData(ServiceItem serviceItem) {
        textItem.setText(serviceItem.getName());
        // The "-1" id marks that special tile; it loads no icon, and its name was already set on
        // textItem above.
        if (serviceItem.getModle_id().equals("-1")) {
            // Each branch sets both views, so a recycled view always shows the state of its item.
            lyItem.setVisibility(View.GONE);
            fyMore.setVisibility(View.VISIBLE);
        } else {
            lyItem.setVisibility(View.VISIBLE);
            fyMore.setVisibility(View.GONE);
            // The icon URL is loaded asynchronously into imgItem with the shared list options.
            imageLoader.displayImage(
                    serviceItem.getIcon(), imgItem, options);
        }
    }
}
