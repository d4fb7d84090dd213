/*
 * Sets the About screen's title and shows the app name followed by the installed version name.
 */
package com.ixlatia.lznews.activity;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity(R.layout.activity_aboutus)
public class AboutusActivity extends BaseActivity {

    @ViewById(R.id.title)
    protected TextView mTitle;

    @ViewById(R.id.tv_version)
    protected TextView mTvVersion;

    @AfterViews
    public void initView() {
        mTitle.setText("关于我们");
        // If the package lookup fails, the version line falls back to the bare app name; with a
        // version name of 2.1, the line reads as the app name, a space, then 2.1.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mTvVersion.setText(getString(R.string.app_name) + " " + info.versionName);
        } catch (Exception e) {
            mTvVersion.setText(R.string.app_name);
        }
    }
}
