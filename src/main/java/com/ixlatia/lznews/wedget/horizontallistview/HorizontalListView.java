/*
 * Lays every adapter item out in one row and moves the row sideways under a drag. Each adapter
 * change, and each new adapter, goes through reset, which drops all children, builds one view per
 * item and returns the scroll to 0. onMeasure gives each child its natural width, and onLayout
 * places the children left to right, shifted by mScrollX, and records how far the row may scroll.
 * The gesture listener feeds drags into scrollItems and turns taps into performItemClick.
 */
package com.ixlatia.lznews.wedget.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right; a sideways drag scrolls it and a tap clicks the item under
 * the finger.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is shifted to the left; scrollItems keeps it between 0 and mMaxScrollX.
     */
    private int mScrollX;
    /**
     * Set only in onLayout, so until the first layout it is 0 and drags move nothing.
     */
    private int mMaxScrollX;
    private final GestureDetector mGesture;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes the detector go on to report the scroll and the tap. The
                // detector then reports the down as handled, so dispatchTouchEvent does not pass
                // it on to the children.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last position minus the new one, so dragging left gives a
                // positive value and moves the items left.
                scrollItems((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Child index and adapter position are the same, because reset adds one
                        // child per item in order; the id passed is the adapter's own.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        reset();
    }

    private void reset() {
        removeAllViewsInLayout();
        mScrollX = 0;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Height follows the parent and width is the child's own, matching how
                    // onMeasure treats children.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children may be at most as tall as this view, while their width is left unconstrained.
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = -mScrollX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // After the loop, x equals the total width minus mScrollX, so adding mScrollX back gives
        // the row's full width. For example, three 200-px items in a 480-px view give max(0, 600 -
        // 480) = 120.
        mMaxScrollX = Math.max(0, x + mScrollX - (right - left));
    }

    private void scrollItems(int dx) {
        // With mMaxScrollX 120 and mScrollX 100, dx 50 gives 120 and dx -150 gives 0.
        mScrollX = Math.max(0, Math.min(mMaxScrollX, mScrollX + dx));
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mGesture.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
