/*
 * Binds one QuestionModle to a Q&A list row showing the user name, a formatted time, the title, an
 * answers/views counter and an avatar.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.QuestionModle;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: QuestionItemView
 * @Description: 互动问答item
 */
@EViewGroup(R.layout.item_post)
public class QuestionItemView extends LinearLayout {
    @ViewById(R.id.iv_avatar)
    protected ImageView ivAvatar; // 头像
    @ViewById(R.id.tv_source)
    protected TextView tvSource; // 内容来源
    @ViewById(R.id.tv_time)
    protected TextView tvTime; // 评论时间
    @ViewById(R.id.tv_title)
    protected TextView tvTitle; // 评论/回复
    @ViewById(R.id.tv_answer_view_count)
    protected TextView tvAnswerViewCount; // 回复数和阅览人数

    public QuestionItemView(Context context) {
        super(context);
    }

    public void setValues(QuestionModle question) {
        tvSource
                .setText(question.getUsername());
        // getDatetime() is in seconds; it is scaled by 1000L to milliseconds for Date and then
        // formatted with the pattern yyyy-MM-dd HH:mm:ss.
        tvTime
                .setText(DateUtil.dateToString(new Date(StringUtils.toLong(question.getDatetime()) * 1000L),
                        "yyyy-MM-dd HH:mm:ss"));
        tvTitle.setText(question.getTitle());
        // The counter reads answers, a slash, then views; e.g. 3 answers and 120 views give
        // "3/120".
        tvAnswerViewCount.setText(question.getAnswers() + "/"
                + question.getViews());
        // The avatar is loaded only for a non-default face URL; otherwise the ImageView shows the
        // default avatar.
        ImageLoader.getInstance().cancelDisplayTask(ivAvatar);
        // The default is set before the check, so every path that loads nothing still ends on the
        // default avatar.
        ivAvatar.setImageResource(R.drawable.left_menu_me);
        if (!"".equals(question.getFace())) {
            if (!question.getFace().endsWith("default.png")
                    && !StringUtils.isEmpty(question.getFace())) {
                ImageLoader.getInstance()
                        .displayImage(question.getFace(), ivAvatar);
            }
        }
    }
}
