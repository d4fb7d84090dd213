/*
 * Concrete MediaMemberAdapter obtained new from each getInstance_ call; rebind stores the given
 * context and reruns init_, whose body is empty.
 */
package com.ixlatia.lznews.adapter;

import android.content.Context;

public final class MediaMemberAdapter_
    extends MediaMemberAdapter
{

    private Context context_;

    private MediaMemberAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MediaMemberAdapter_ getInstance_(Context context) {
        return new MediaMemberAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
