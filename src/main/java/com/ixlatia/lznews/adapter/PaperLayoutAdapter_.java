/*
 * Creates PaperLayoutAdapter instances tied to a Context; getInstance_ returns a new adapter on
 * every call, and rebind replaces the stored context before rerunning the empty init_.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class PaperLayoutAdapter_
    extends PaperLayoutAdapter
{

    private Context context_;

    private PaperLayoutAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PaperLayoutAdapter_ getInstance_(Context context) {
        return new PaperLayoutAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
