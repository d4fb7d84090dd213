/*
 * Concrete MsgAdapter created new through getInstance_; rebind replaces the stored context and
 * reruns init_, which does nothing.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class MsgAdapter_
    extends MsgAdapter
{

    private Context context_;

    private MsgAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MsgAdapter_ getInstance_(Context context) {
        return new MsgAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
