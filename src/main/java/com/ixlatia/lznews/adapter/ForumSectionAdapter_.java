/*
 * Concrete ForumSectionAdapter created new by each getInstance_ call; rebind replaces the kept
 * context and calls init_ again, which does nothing.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class ForumSectionAdapter_
    extends ForumSectionAdapter
{

    private Context context_;

    private ForumSectionAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ForumSectionAdapter_ getInstance_(Context context) {
        return new ForumSectionAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
