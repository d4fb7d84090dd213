/*
 * Concrete MyCommentAdapter created new by each getInstance_ call; rebind replaces the stored
 * context and reruns init_, whose body is empty.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class MyCommentAdapter_
    extends MyCommentAdapter
{

    private Context context_;

    private MyCommentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyCommentAdapter_ getInstance_(Context context) {
        return new MyCommentAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
