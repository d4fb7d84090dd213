/*
 * Concrete LiveDataAdapter created new through getInstance_; rebind swaps the stored context and
 * reruns init_, which has an empty body.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class LiveDataAdapter_
    extends LiveDataAdapter
{

    private Context context_;

    private LiveDataAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LiveDataAdapter_ getInstance_(Context context) {
        return new LiveDataAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
