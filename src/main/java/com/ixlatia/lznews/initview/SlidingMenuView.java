package com.ixlatia.lznews.initview;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import com.ixlatia.lznews.wedget.slidingmenu.SlidingMenu;

/**
 * Builds the side menu of a screen: side 1 opens from the left, side 2 from the right. The menu
 * built last is kept in {@link #slidingMenu}.
 */
public class SlidingMenuView {
    private static SlidingMenuView slidingMenuView;

    public SlidingMenu slidingMenu;

    /**
     * A shared builder. Each initSlidingMenuView call replaces slidingMenu.
     */
    public static SlidingMenuView instance() {
        if (slidingMenuView == null) {
            slidingMenuView = new SlidingMenuView();
        }
        return slidingMenuView;
    }

    public SlidingMenu initSlidingMenuView(Activity activity, View menuView, int side) {
        // Any side other than 2 opens from the left.
        slidingMenu = new SlidingMenu(activity, side == 2 ? SlidingMenu.RIGHT : SlidingMenu.LEFT);
        // 80dp converted to pixels, for example 160 px at density 2.0.
        slidingMenu.setBehindOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                activity.getResources().getDisplayMetrics()));
        slidingMenu.setMenu(menuView);
        slidingMenu.attachToActivity(activity);
        return slidingMenu;
    }
}
