/*
 * Concrete MagazineHistoryAdapter created through getInstance_, one new instance per call; rebind
 * swaps the kept context and calls init_ again, which has an empty body.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class MagazineHistoryAdapter_
    extends MagazineHistoryAdapter
{

    private Context context_;

    private MagazineHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MagazineHistoryAdapter_ getInstance_(Context context) {
        return new MagazineHistoryAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
