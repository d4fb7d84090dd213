/*
 * List row showing a photo title and its picture, loaded through the shared ImageLoader with the
 * list display options.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.Options;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A photo row: the picture and its title.
 */
@EViewGroup(R.layout.item_photo)
public class PhotoItemView extends LinearLayout {
    /**
     * These are filled in by the AndroidAnnotations-generated subclass after inflation, so they
     * are not private, and setData works only on views built through that subclass.
     */
    @ViewById(R.id.photo_item_image)
    protected ImageView photoImage;
    @ViewById(R.id.item_title)
    protected TextView photoTitle;

    public PhotoItemView(Context context) {
        super(context);
    }

    public void setData(String title, String pic) {
        photoTitle.setText(title);
        ImageLoader.getInstance().displayImage(pic, photoImage, Options.getListOptions());
    }
}
