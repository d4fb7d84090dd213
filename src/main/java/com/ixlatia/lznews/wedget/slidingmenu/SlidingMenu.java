/*
 * Keeps a menu view and the activity's content in one FrameLayout, with the content drawn above
 * the menu. Opening shifts the content sideways by the menu's width and makes the menu visible;
 * closing puts both back. Each jumps at once and fires its listener only when the state really
 * changes. While the menu is open, touches that land on the shifted content are taken by this view
 * and a lift there closes the menu, while touches on the menu go through as usual.
 */
package com.ixlatia.lznews.wedget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the screen's content: showing it moves the content aside and uncovers the menu at
 * the left or right edge; a tap on the moved content or {@link #showContent()} covers it again.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * Any side other than RIGHT is laid out and opened as LEFT.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final int mSide;
    private View mMenu;
    private View mContent;
    private int mBehindOffset;
    private boolean mMenuShowing;
    private OnOpenedListener mOpenedListener;
    private OnCloseListener mCloseListener;

    public SlidingMenu(Context context, int side) {
        super(context);
        mSide = side;
    }

    /** Width of the content strip that stays on screen while the menu shows. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
    }

    public void setMenu(View menu) {
        mMenu = menu;
    }

    /** Puts the activity's content above the menu and this view in the content's place. */
    public void attachToActivity(Activity activity) {
        // setMenu and setBehindOffset must come first, because the menu is added and its width
        // fixed here.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        mContent = contentParent.getChildAt(0);
        // The content has to leave its parent before it can become a child of this view.
        contentParent.removeView(mContent);
        // A 1080-px screen with an offset of 200 gives an 880-px menu, which leaves 200 px of
        // content in view while the menu is open.
        int menuWidth = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
        LayoutParams menuParams = new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT,
                mSide == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        addView(mMenu, menuParams);
        mMenu.setVisibility(View.INVISIBLE);
        // Added after the menu, so it is drawn above the menu and hides it while closed.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        if (mMenuShowing) {
            return;
        }
        mMenuShowing = true;
        mMenu.setVisibility(View.VISIBLE);
        int width = mMenu.getLayoutParams().width;
        // A left menu pushes the content right and a right menu pushes it left, by the width fixed
        // in attachToActivity.
        mContent.setTranslationX(mSide == RIGHT ? -width : width);
        if (mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    public void showContent() {
        if (!mMenuShowing) {
            return;
        }
        mMenuShowing = false;
        mContent.setTranslationX(0);
        mMenu.setVisibility(View.INVISIBLE);
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the touch here keeps the shifted content's own views from reacting while the menu
        // is open.
        if (mMenuShowing && isOnContent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuShowing && isOnContent(ev)) {
            // Down and move events on the content are consumed as well, so only the lift closes
            // the menu.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                showContent();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        float x = ev.getX();
        // Adds the translation, because translating a view leaves its getLeft value unchanged.
        float left = mContent.getLeft() + mContent.getTranslationX();
        return x >= left && x < left + mContent.getWidth();
    }
}
