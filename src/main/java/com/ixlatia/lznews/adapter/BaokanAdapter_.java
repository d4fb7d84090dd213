/*
 * Concrete BaokanAdapter reached through getInstance_, which returns a new instance on each call;
 * rebind replaces the stored context and reruns init_, whose body is empty.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class BaokanAdapter_
    extends BaokanAdapter
{

    private Context context_;

    private BaokanAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BaokanAdapter_ getInstance_(Context context) {
        return new BaokanAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
