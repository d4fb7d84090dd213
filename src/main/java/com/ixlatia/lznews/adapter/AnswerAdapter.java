package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.AnswerModle;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

/**
 * The answers to a question: avatar, name, time and text.
 */
public class AnswerAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getId() != R.id.comment_item) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_comment, null);
        }
        AnswerModle answer = (AnswerModle) _data.get(position);
        ImageLoader.getInstance().displayImage(answer.getFace(), (ImageView) convertView.findViewById(R.id.comment_face));
        ((TextView) convertView.findViewById(R.id.comment_author)).setText(answer.getUsername());
        ((TextView) convertView.findViewById(R.id.comment_time)).setText(StringUtils.friendly_time(
                DateUtil.dateToString(new Date(StringUtils.toLong(answer.getDatetime()) * 1000L), "")));
        ((TextView) convertView.findViewById(R.id.comment_content)).setText(answer.getContent());
        return convertView;
    }
}
