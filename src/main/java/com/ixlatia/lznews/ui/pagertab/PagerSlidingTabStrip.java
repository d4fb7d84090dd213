/*
 * Draws a row of equal-width tab titles for a ViewPager's pages, with a sliding line under the
 * current one. setViewPager reads the adapter's count and titles into TextViews, and tapping a tab
 * moves the pager there. The owner must forward the pager's onPageScrolled, onPageSelected and
 * onPageScrollStateChanged calls. Those calls update the position, offset and selection fields
 * that onDraw and updateTabStyles read.
 */
package com.ixlatia.lznews.ui.pagertab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlatia.lznews.R;

/**
 * A row of tab titles over a ViewPager with a line under the selected one. The screen that owns
 * the pager passes the pager's page events on to it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; holds one TextView per page, in page order.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * Page at the left edge of the current scroll; together with currentPositionOffset it places
     * the line.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * Page whose title gets the selected color, which can differ from currentPosition mid-swipe.
     */
    private int selectedPosition = 0;

    private Paint rectPaint;
    private int indicatorHeight;
    private int tabPadding;
    private int textSelectedColor;
    private int textColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the indicator is never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        Resources res = getResources();
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, res.getDisplayMetrics());
        textSelectedColor = res.getColor(R.color.tab_strip_text_selected);
        textColor = res.getColor(R.color.tab_strip_text_unselected);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(textSelectedColor);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            // The adapter is required at once because notifyDataSetChanged reads its count and
            // titles.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so it is safe to call again after the adapter changes.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        selectedPosition = currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 splits the row evenly; with fillViewport the tabs fill the
        // strip.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? textSelectedColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest scrolls flush left. Otherwise, for example, a tab left of
        // 300, offset 50 and padding 32px give 300 + 50 - 64 = 286, leaving room for the previous
        // title.
        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding * 2;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends toward the next tab during a swipe. For example, offset 0.25 with the current tab
        // at 0–100 and the next at 100–200 draws the line from 25 to 125.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabCount == 0) {
            return;
        }
        currentPosition = position;
        currentPositionOffset = positionOffset;
        // Turns the swipe fraction into pixels of the current tab, e.g. 0.5 of a 200px tab gives
        // 100.
        scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
            // When the swipe settles, snaps the scroll to the page actually shown, dropping the
            // last fractional offset.
            scrollToChild(pager.getCurrentItem(), 0);
        }
    }

    public void onPageSelected(int position) {
        selectedPosition = position;
        // Recolors the titles only; the line position comes from onPageScrolled.
        updateTabStyles();
    }
}
