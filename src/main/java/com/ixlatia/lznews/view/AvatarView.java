/*
 * Image view for a user picture that falls back to the left-menu default drawable when no URL is
 * given.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A user's picture loaded from its URL; without one it shows the default avatar.
 */
public class AvatarView extends ImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        // Whatever StringUtils.isEmpty accepts shows the local drawable; any other url is handed
        // to the shared ImageLoader, which loads it into this view.
        if (StringUtils.isEmpty(url)) {
            setImageResource(R.drawable.left_menu_me);
        } else {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }
}
