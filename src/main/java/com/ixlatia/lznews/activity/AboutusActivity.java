package com.ixlatia.lznews.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ixlatia.lznews.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * About the app: its name and version.
 */
@EActivity(R.layout.activity_aboutus)
public class AboutusActivity extends BaseActivity {

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.tv_version)
    protected TextView mVersion;

    @AfterViews
    protected void initView() {
        mTitle.setText(R.string.about_us);
        try {
            mVersion.setText(getString(R.string.about_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            mVersion.setText("");
        }
    }
}
