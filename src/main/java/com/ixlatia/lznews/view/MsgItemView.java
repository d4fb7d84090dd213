/*
 * Shows one message row with its time, its content, an unread marker, and a delete checkbox.
 * Checkbox changes are written back to the select flag of whichever model is bound at that moment.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.MsgModle;
import com.ixlatia.lznews.utils.DateUtil;
import com.ixlatia.lznews.utils.StringUtils;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 我的消息 Item View
 */
@EViewGroup(R.layout.lv_msgts_item)
public class MsgItemView extends LinearLayout {
    @ViewById(R.id.tv_message_list_lv_item_time)
    protected TextView timeItem;
    @ViewById(R.id.isRed)
    protected ImageView isRedView;
    @ViewById(R.id.tv_message_list_lv_item_content)
    protected TextView contentItem;

    @ViewById(R.id.cbDelete)
    CheckBox cbDelete;
    /**
     * Holds the currently bound model. It is null until the first setData call, which is why the
     * listener checks for null.
     */
    MsgModle msgModle = null;
    public MsgItemView(Context context) {
        super(context);
    }

    /**
     * Runs once after the views are bound. The listener reads the msgModle field at event time, so
     * rebinding a recycled row sends later checks to the new model.
     */
    @AfterViews
    void init() {

        cbDelete.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (msgModle != null) {
                            msgModle.setSelect(isChecked);
                        }
                    }
                });
    }

    public void setData(MsgModle msgModle, boolean isEdit){
        // The model is assigned before setChecked so that any listener call caused by setChecked
        // updates this model and not the one the row showed before.
        this.msgModle = msgModle;
        this.cbDelete.setChecked(msgModle.isSelect());
        // Status is parsed as an integer, so a non-numeric status throws NumberFormatException.
        // Status 1 hides the red dot and grays the content, and any other number shows the dot
        // with black text.
        isRedView.setVisibility(Integer.valueOf(msgModle.getStatus())==1?View.GONE:View.VISIBLE);
        cbDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The time is stored in seconds and multiplied by 1000 to get milliseconds. For example,
        // "1500000000" becomes 1500000000000 before it is formatted.
        timeItem.setText(DateUtil.dateToString(new Date(StringUtils.toLong(msgModle.getTime())* 1000L),"yyyy-MM-dd HH:mm:ss"));
        contentItem.setTextColor(Integer.valueOf(msgModle.getStatus())==1?getResources().getColor(R.color.gray):getResources().getColor(R.color.black));
        contentItem.setText(msgModle.getContent());
    }
}
