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
 * A title bar with a back arrow over one page, chosen by the extra "BUNDLE_KEY_PAGE":
 * 1 the live events, 2 sending a tip, 3 the topics.
 */
@EActivity(R.layout.activity_simple_back)
public class SimpleBackActivity extends BaseActivity {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final int PAGE_LIVE = 1;
    public static final int PAGE_BAOLIAO = 2;
    public static final int PAGE_SPECIAL = 3;

    @ViewById(R.id.title)
    protected TextView mTitle;

    @AfterViews
    protected void initView() {
        int page = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
        Fragment fragment;
        switch (page) {
            case PAGE_LIVE:
                mTitle.setText(R.string.page_live);
                fragment = new LiveFragment_();
                break;
            case PAGE_BAOLIAO:
                mTitle.setText(R.string.baoliao_add);
                fragment = new BaoliaoFragment_();
                break;
            case PAGE_SPECIAL:
                mTitle.setText(R.string.main_tab_special);
                fragment = new SpecialFragment_();
                break;
            default:
                finish();
                return;
        }
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
