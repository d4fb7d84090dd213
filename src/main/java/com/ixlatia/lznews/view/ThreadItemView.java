/*
 * Fills one forum-thread list row from a ThreadModle with the author, the last-post text, a
 * cleaned and shortened subject, a replies/views count and, when one is given, an avatar image.
 * The annotated fields are bound to the item_post layout, and that binding must happen before
 * setValues can run.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ThreadModle;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_post)
public class ThreadItemView extends LinearLayout {

    public ThreadItemView(Context context) {
        super(context);
    }

    @ViewById(R.id.iv_avatar)
    protected ImageView ivAvatar;

    @ViewById(R.id.tv_title)
    protected TextView tvTitle;

    @ViewById(R.id.tv_source)
    protected TextView tvSource;

    @ViewById(R.id.tv_time)
    protected TextView tvTime;

    @ViewById(R.id.tv_answer_view_count)
    protected TextView tvAnswerViewCount;


    /**
     * Call this only after the view fields are bound. The count shows replies, then views, joined
     * by a slash, so 12 replies and 340 views read "12/340".
     */
    public void setValues(ThreadModle threadModle) {

        tvSource.setText(threadModle.getAuthor());
        tvTime.setText(threadModle.getLastpost());
        // The subject goes through StringUtils.htmlEscapeCharsToString first, and that result is
        // passed to StringUtils.subStringCN with a limit argument of 100.
        tvTitle.setText(StringUtils.subStringCN
                (StringUtils.htmlEscapeCharsToString
                        (threadModle.getSubject()), 100));
        tvAnswerViewCount.setText(threadModle.getReplies()
                + "/" + threadModle.getViews());

        // The avatar loads only for a non-empty face URL that does not end in default.png;
        // otherwise ivAvatar keeps whatever image it already had.
        if (!"".equals(threadModle.getFace())&&
                !threadModle.getFace().endsWith("default.png")&&
                !StringUtils.isEmpty(threadModle.getFace())){
            ImageLoader.getInstance().displayImage(threadModle.getFace(), ivAvatar);
        }

    }
}
