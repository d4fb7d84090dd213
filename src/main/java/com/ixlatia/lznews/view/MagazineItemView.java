/*
 * Binds a magazine model into a row. The title is shown as given, and the description is passed
 * through StringUtils.subStringCN with a limit of 60. The left image is hidden, replaced by a
 * bundled placeholder, or loaded from its URL, depending on the image string.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.MagazineModle;
import com.ixlatia.lznews.utils.Options;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 报刊Item View
 *
 */
@EViewGroup(R.layout.item_magazine)
public class MagazineItemView extends LinearLayout {
    /**
     * These fields are injected from item_magazine once the views are bound, so setValues may run
     * only after that.
     */
    @ViewById(R.id.left_image)
    protected ImageView leftImage;
    @ViewById(R.id.item_title)
    protected TextView itemTitle;
    @ViewById(R.id.item_content)
    protected TextView itemContent;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();

    public MagazineItemView(Context context) {
        super(context);
    }

    public void setValues(MagazineModle magazineModle) {

        itemTitle.setText(magazineModle.getName());
        itemContent.setText(StringUtils.subStringCN(magazineModle.getDesc(), 60));
        // Only an image string that equals "" hides the image and gives the text the full row
        // width.
        if (!"".equals(magazineModle.getImage())) {
            leftImage.setVisibility(View.VISIBLE);
            // An image URL ending in "default.png" shows the local placeholder instead of being
            // downloaded. For example, ".../default.png" gives list_photo_default_image.
            if (magazineModle.getImage().endsWith("default.png")
                    || StringUtils.isEmpty(magazineModle.getImage())) {
                leftImage.setImageResource(R.drawable.list_photo_default_image);
            } else {
                imageLoader.displayImage(magazineModle.getImage(), leftImage, options);
            }

        } else {
            leftImage.setVisibility(View.GONE);
        }
    }
}
