/*
 * Opens one page under a title bar: the int extra names a SimpleBackPage, whose title fills the
 * bar and whose fragment fills the container. An unknown or missing id closes the screen at once.
 */
package com.ixlatia.lznews.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.fragment.services.BaoliaoFragment_;
import com.ixlatia.lznews.fragment.services.LiveFragment_;
import com.ixlatia.lznews.fragment.services.SpecialFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A title bar with a back arrow over one page, chosen by the int extra "BUNDLE_KEY_PAGE" (the
 * services' modle_id).
 */
@EActivity(R.layout.activity_simple_back)
public class SimpleBackActivity extends BaseActivity {

    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";

    /** The pages by id. */
    public enum SimpleBackPage {
        LIVE(1, "直播"),
        BAOLIAO(2, "我要爆料"),
        SPECIAL(3, "专题");

        private final int value;
        private final String title;

        SimpleBackPage(int value, String title) {
            this.value = value;
            this.title = title;
        }

        /**
         * Linear search over the three pages; it returns null for any id other than 1, 2 or 3.
         */
        public static SimpleBackPage getPageByValue(int value) {
            for (SimpleBackPage page : values()) {
                if (page.value == value) {
                    return page;
                }
            }
            return null;
        }

        Fragment newFragment() {
            switch (this) {
                case SPECIAL:
                    return new SpecialFragment_();
                case BAOLIAO:
                    return new BaoliaoFragment_();
                // LIVE, and any page not listed above, falls to this default.
                default:
                    return new LiveFragment_();
            }
        }
    }

    @ViewById(R.id.title)
    protected TextView mTitle;

    @AfterViews
    public void initView() {
        // A missing extra reads as 0, which matches no page, so the screen finishes.
        SimpleBackPage page = SimpleBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0));
        if (page == null) {
            finish();
            return;
        }
        mTitle.setText(page.title);
        // The fragment is added only when the container is empty, so after a recreate the fragment
        // that the FragmentManager restored is kept instead of a second copy being stacked on it.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, page.newFragment()).commit();
        }
    }
}
