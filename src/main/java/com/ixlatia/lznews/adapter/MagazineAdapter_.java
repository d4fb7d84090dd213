/*
 * Concrete MagazineAdapter returned new from each getInstance_ call; rebind replaces the stored
 * context and reruns init_, which is empty.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class MagazineAdapter_
    extends MagazineAdapter
{

    private Context context_;

    private MagazineAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MagazineAdapter_ getInstance_(Context context) {
        return new MagazineAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
