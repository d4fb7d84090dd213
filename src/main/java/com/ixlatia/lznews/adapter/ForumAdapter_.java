/*
 * Concrete ForumAdapter returned new from each getInstance_ call; rebind stores a different
 * context and reruns init_, whose body is empty.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class ForumAdapter_
    extends ForumAdapter
{

    private Context context_;

    private ForumAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ForumAdapter_ getInstance_(Context context) {
        return new ForumAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
