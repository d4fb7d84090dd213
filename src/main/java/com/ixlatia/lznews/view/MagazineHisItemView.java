/*
 * Shows one history entry with a date label, an image loaded from a URL, and a selected state on
 * its container.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.ui.image.RatioImageView;
import com.ixlatia.lznews.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 报刊历史 Item View
 *
 */
@EViewGroup(R.layout.dialog_select_history_item)
public class MagazineHisItemView extends RelativeLayout {
    /**
     * These fields are filled from dialog_select_history_item once the views are bound and are
     * null before that, so setData must be called only after binding.
     */
    @ViewById(R.id.img_item)
    protected RatioImageView imgItem;
    @ViewById(R.id.select_his_popup_text)
    protected TextView textItem;
    @ViewById(R.id.qikan_item)
    protected LinearLayout qikanItem;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = Options.getListOptions();

    public MagazineHisItemView(Context context) {
        super(context);
    }

    public void setData(String dateStr,
                        String imageUrl, boolean isSelected) {
        textItem.setText(dateStr);

        // Universal Image Loader loads the image in the background, using the shared list options.
        imageLoader.displayImage(imageUrl, imgItem, options);

        // Marks the container as selected so that its selected-state look applies.
        qikanItem.setSelected(isSelected);
    }
}
