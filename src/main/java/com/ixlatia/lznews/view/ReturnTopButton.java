/*
 * Image button that jumps a PullToRefreshListView back to its first row and hides itself, and that
 * shows or hides itself from scroll positions reported to it. setListenerListView must be called
 * before a press can scroll anything; until then a press is consumed with no effect.
 */
package com.ixlatia.lznews.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 返回顶部按钮
 */
public class ReturnTopButton extends ImageView {
    private PullToRefreshListView lv;

    public void setListenerListView(PullToRefreshListView lv) {
        this.lv = lv;
    }

    public ReturnTopButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReturnTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnTopButton(Context context) {
        super(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean falg;
        // Only ACTION_DOWN is handled here: the inner ListView jumps to position 0 and the button
        // hides. Returning true claims the gesture, and every other action goes to the ImageView
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                if (lv != null) {
                    lv.getRefreshableView().setSelection(0);
                    changVisib(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            falg = true;
        } else {
            falg = super.onTouchEvent(event);
        }
        return falg;
    }

    public void setFirstVisibleItemChanger(AbsListView view,
                                           int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The button is shown only when the first visible position exceeds the number of visible
        // rows: first 8 with 6 visible shows it, while first 6 with 6 visible hides it.
        if (firstVisibleItem > visibleItemCount) {
            changVisib(true);
        } else {
            changVisib(false);
        }
    }

    private void changVisib(boolean falg) {
        if (falg) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
