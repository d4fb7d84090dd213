/*
 * List adapter for message entries that passes one shared edit-mode flag into every row it binds.
 * It can also mark all messages as selected or unselected at once. Both setters only change state;
 * rows show the change the next time getRealView binds them.
 */
package com.ixlatia.lznews.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixlatia.lznews.base.ListBaseAdapter;
import com.ixlatia.lznews.bean.MsgModle;
import com.ixlatia.lznews.view.MsgItemView;
import com.ixlatia.lznews.view.MsgItemView_;

import org.androidannotations.annotations.EBean;

@EBean
public class MsgAdapter extends ListBaseAdapter {

    /**
     * Starts out false; read on every bind and passed to each MsgItemView.
     */
    private boolean isEdit;

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public void setSelectAll(boolean isSelectAll) {
        // Walks every index the base adapter reports and casts each item to MsgModle; with no data
        // the loop does nothing.
        for (int i = 0; i < getDataSize(); i++) {
            MsgModle msg = (MsgModle) getItem(i);
            msg.setSelect(isSelectAll);
        }
    }

    @Override
    public View getRealView(int position, View convertView,
            ViewGroup parent) {
        MsgItemView msgItemView = null;
        if (convertView != null && convertView.getTag() != null) {
            msgItemView = (MsgItemView) convertView.getTag();
        } else {
            msgItemView = MsgItemView_.build(parent.getContext());
            msgItemView.setTag(msgItemView);
        }

        MsgModle msg = (MsgModle) _data.get(position);
        // The view receives the current edit flag on each bind, so toggling setEdit affects rows
        // as they are redrawn.
        msgItemView.setData(msg, isEdit);
        return msgItemView;
    }
}
