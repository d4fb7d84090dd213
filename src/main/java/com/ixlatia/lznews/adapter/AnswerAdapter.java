/*
 * Fills one answer row per item in the shared adapter data, reusing a row only when its root id
 * marks it as an answer row.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.AnswerModle;
import com.ixlatia.lznews.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Answer rows under a question: who answered, when, and the answer.
 */
public class AnswerAdapter extends ListBaseAdapter {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        // A recycled view from another row type has a different root id, so it is replaced by a
        // freshly inflated answer row.
        if (convertView == null || convertView.getId() != R.id.answer_item) {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_answer, null);
        }
        AnswerModle answer = (AnswerModle) _data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(answer.getUsername());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(answer.getDatetime());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(answer.getContent());
        // The avatar is loaded only when a face URL is present; the image loader fetches it in the
        // background and puts it into the image view.
        if (!StringUtils.isEmpty(answer.getFace())) {
            ImageLoader.getInstance().displayImage(answer.getFace(),
                    (ImageView) convertView.findViewById(R.id.iv_avatar));
        }
        return convertView;
    }
}
