/*
 * Settings screen showing the app's cache size, the update-check toggle and the article font size,
 * with actions to clear the cache, check for updates, pick a font size and open feedback, about
 * and JS-SDK test pages. initView computes the size shown and reads the current preferences into
 * the views. Clearing the cache runs on a background thread, then updates the label and shows a
 * toast on the UI thread. The other click handlers either write a preference through App or open
 * another activity.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.jsbridge.TestJSSDKBrowserActivity_;
import com.ixlatia.lznews.utils.FileUtils;
import com.ixlatia.lznews.utils.MethodsCompat;
import com.ixlatia.lznews.utils.UpdateManager;
import com.ixlatia.lznews.view.dialog.CommonDialog;
import com.ixlatia.lznews.view.dialog.DialogHelper;
import com.ixlatia.lznews.view.tooglebutton.ToggleButton;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 系统设置
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();

    @ViewById(R.id.title)
    protected TextView mTitle;

    @ViewById(R.id.tb_checkup)
    public ToggleButton mTbCheckup;

    @ViewById(R.id.update_progress)
    public ProgressBar mProgressBar;

    @ViewById(R.id.newest)
    public TextView mTextViewNewest;

    @ViewById(R.id.cacheSize)
    protected TextView mcacheSize;

    @ViewById(R.id.tv_font_size)
    public TextView mTvFontSize;

    @AfterViews
    public void initView() {
        mTitle.setText("设置");
        // 测试功能，非测试版本隐藏入口
        if (AppDebug.instance.isDebug())
            findViewById(R.id.text_jssdk).setVisibility(View.VISIBLE);
        // 缓存文章大小
        long fileSize = 0;
        // The label stays "0KB" unless the summed directory sizes are positive.
        String cacheSize = "0KB";
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();
        // The total sums the internal files directory, the cache directory and, on API levels
        // where App.isMethodsCompat accepts FROYO, the external cache directory.
        fileSize += FileUtils.getDirSize(filesDir);
        fileSize += FileUtils.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (App.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = MethodsCompat
                    .getExternalCacheDir(SettingActivity.this);
            fileSize += FileUtils.getDirSize(externalCacheDir);
        }
        if (fileSize > 0)
            cacheSize = FileUtils.formatFileSize(fileSize);
        mcacheSize.setText(cacheSize);

        // Each toggle change is written straight to the check-up setting through
        // App.setConfigCheckUp.
        mTbCheckup.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                App.setConfigCheckUp(on);
            }
        });

        // The toggle's initial position comes from the stored setting.
        if (App.isCheckUp())
            mTbCheckup.setToggleOn();
        else
            mTbCheckup.setToggleOff();

        mTvFontSize.setText(App.getDetailFontSizeStr());
    }

    /**
     * With no id given, AndroidAnnotations binds this to the view whose id matches the method name
     * minus its "Clicked" suffix.
     */
    @Click
    void checkUpdateClicked() {
        UpdateManager.getUpdateManager().checkAppUpdate(this, true);
    }

    /**
     * 清除app缓存
     */
    @Click(R.id.clearCache)
    public void clearCacheClick() {
        clearAppCache();
    }

    /**
     * 清除缓存
     */
    @Background
    void clearAppCache() {
        // App.clearAppCache runs off the UI thread, and only then does clearCacheHandler reset the
        // label on the UI thread.
        App.instance().clearAppCache();
        clearCacheHandler();
    }

    @UiThread
    void clearCacheHandler() {
        // Sets "0KB" directly instead of measuring the directories again.
        mcacheSize.setText("0KB");
        showShortToast(getString(R.string.msg_clear_success));
    }

    @Click(R.id.font_setup)
    void setFontsize() {
        handleFontSize();
    }

    /**
     * 处理字体大小选择
     */
    private void handleFontSize() {

        final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);

        dialog.setTitle(R.string.left_fontsize);

        dialog.setNegativeButton(R.string.cancle, null);

        // The index of the tapped row in the font_size array is saved as the setting, and the
        // label is then reread from App, so it matches the stored value.
        dialog.setItemsWithoutChk(getResources().getStringArray(R.array.font_size),
                new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                        dialog.dismiss();
                        App.setDetailFontSize(index);
                        mTvFontSize.setText(App.getDetailFontSizeStr());

                    }
                });
        dialog.show();
    }


    /**
     * 打开意见反馈界面
     */
    @Click(R.id.feedback)
    public void feedback() {
        openActivity(FeedbackActivity_.class);
    }

    /**
     * 打开关于我们界面
     *
     * @param v
     */
    @Click(R.id.enterAboutus)
    public void enterAboutus(View v) {
        openActivity(AboutusActivity_.class);
        isShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * 测试H5 JS-SDK兼容情况
     *
     */
    @Click(R.id.text_jssdk)
    void callto_test_jssdk() {
        // The text_jssdk entry that leads here is made visible only when AppDebug reports a debug
        // build.
        Intent intent = new Intent(this, TestJSSDKBrowserActivity_.class);
        startActivity(intent);
    }

}
