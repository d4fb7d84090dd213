/*
 * Concrete BaoliaoAdapter created through getInstance_, a new instance on each call; rebind swaps
 * the stored context and calls init_, which has an empty body.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class BaoliaoAdapter_
    extends BaoliaoAdapter
{

    private Context context_;

    private BaoliaoAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BaoliaoAdapter_ getInstance_(Context context) {
        return new BaoliaoAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
