package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share panel: one entry per platform; a tap tells the listener which.
 */
public class ShareDialog extends CommonDialog {

    public interface OnSharePlatformClick {
        void onPlatformClick(SHARE_MEDIA platform);
    }

    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT};
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博", "腾讯微博"};

    public ShareDialog(Context context) {
        super(context, true);
    }

    public void setOnPlatformClickListener(final OnSharePlatformClick listener) {
        setItemsWithoutChk(NAMES, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onPlatformClick(PLATFORMS[position]);
            }
        });
    }
}
