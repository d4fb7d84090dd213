/*
 * Creates NewsAdapter instances tied to a Context: getInstance_ returns a new adapter on every
 * call, and rebind swaps the stored context and reruns init_, which does nothing.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class NewsAdapter_
    extends NewsAdapter
{

    private Context context_;

    private NewsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsAdapter_ getInstance_(Context context) {
        return new NewsAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
