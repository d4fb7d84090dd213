package com.ixlatia.lznews.utils;

import android.graphics.Bitmap;

import com.ixlatia.lznews.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loading options of the lists: the placeholder while loading and on failure, kept in memory
 * and on disk.
 */
public class Options {

    public static DisplayImageOptions getListOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_photo_default_image)
                .showImageForEmptyUri(R.drawable.list_photo_default_image)
                .showImageOnFail(R.drawable.list_photo_default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
