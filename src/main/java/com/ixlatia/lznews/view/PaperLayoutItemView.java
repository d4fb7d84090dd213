/*
 * Shows one page-layout title as an entry in a selection dialog and marks it as selected or not.
 */
package com.ixlatia.lznews.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: PaperLayoutItemView
 * @Description: pdf选择对话框版面选项子项
 */

@EViewGroup(R.layout.dialog_select_pdf_item)
public class PaperLayoutItemView extends RelativeLayout {

    @ViewById(R.id.select_pdf_popup_text)
    protected TextView textItem;//版面标题文本
    @ViewById(R.id.select_pdf_popup_layout)
    protected RelativeLayout layoutItem;//对话框子项布局

    public PaperLayoutItemView(Context context) {
        super(context);
    }

    /**
     * The row layout and its text always receive the same selected flag, so their selected-state
     * resources switch together. Because each call sets the flag either way, a reused row also
     * drops an earlier selection.
     */
    public void setData(String content, boolean selectItem) {
        textItem.setText(content);
        if (selectItem) {
            layoutItem.setSelected(true);
            textItem.setSelected(true);
        } else {
            layoutItem.setSelected(false);
            textItem.setSelected(false);
        }
    }
}
