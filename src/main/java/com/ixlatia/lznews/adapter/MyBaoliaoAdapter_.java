/*
 * Concrete MyBaoliaoAdapter returned new from each getInstance_ call; rebind swaps the kept
 * context and calls init_ again, which has an empty body.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class MyBaoliaoAdapter_
    extends MyBaoliaoAdapter
{

    private Context context_;

    private MyBaoliaoAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyBaoliaoAdapter_ getInstance_(Context context) {
        return new MyBaoliaoAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
