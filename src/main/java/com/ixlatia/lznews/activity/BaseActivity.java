/*
 * Gives every screen shared behaviour. On creation a screen registers with AppManager, and on
 * destruction it closes its dialogs and removes itself. It starts other screens with or without a
 * result code, and shows toasts, one reusable wait dialog and one reusable progress dialog. It
 * holds the share title, text, link and image that other code sets, and builds the request URLs
 * for subscriptions and forum pages. Each dialog is created on its first show and reused
 * afterwards, so these methods keep at most one of each per screen.
 */
package com.ixlatia.lznews.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppManager;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.utils.AntiHijackUtils;
import com.ixlatia.lznews.view.dialog.DialogControl;
import com.ixlatia.lznews.view.dialog.WaitDialog;
import com.umeng.socialize.media.UMImage;

/**
 * Base of every screen: starting screens, toasts, the wait and progress dialogs, the share fields
 * the web pages set, and the request URLs the list screens build.
 */
public class BaseActivity extends FragmentActivity implements DialogControl {

    /**
     * Created on the first showWaitDialog call and kept for the screen's life; one instance serves
     * every message.
     */
    private WaitDialog mWaitDialog;
    private ProgressDialog mProgressDialog;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private UMImage shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with finishActivity(this) in onDestroy, so the AppManager stack follows the
        // screens that are still alive.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AntiHijackUtils.getinstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume and onPause report to the same shared AntiHijackUtils instance, so the two
        // calls must stay paired in every screen.
        AntiHijackUtils.getinstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy because Android reports a dialog still
        // showing when its activity's window goes away as a leaked window.
        hideWaitDialog();
        dismissProgressDialog();
        // Here this mainly drops the stack entry; when the screen is already finishing, finish()
        // is not called a second time.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // ---------------------------------------------------------------- screens

    public void openActivity(Class<?> cls) {
        openActivity(cls, null, 0);
    }

    /** A request code above 0 starts the screen for a result under that code. */
    public void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A requestCode of 0 or below, as openActivity(cls) passes, starts the screen without
        // asking for a result; openActivityForResult(X, 5) ends in startActivityForResult with 5.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivity(cls, null, requestCode);
    }

    /** Closes the screen with a fade. */
    public void animFinish() {
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /** Back arrow of the title bars (android:onClick="doBack"). */
    public void doBack(View view) {
        onBackPressed();
    }

    public boolean hasNetWork() {
        return HttpUtil.isNetworkAvailable(this);
    }

    // ---------------------------------------------------------------- messages and dialogs

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String message) {
        // A finishing screen gets no dialog and the caller receives null, so any caller using the
        // return value must check for null.
        if (isFinishing()) {
            return null;
        }
        // Later calls reuse the same dialog and only change its message;
        // showWaitDialog(R.string.loading) resolves the string first and then sets it.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(this);
        }
        mWaitDialog.setMessage(message);
        mWaitDialog.show();
        return mWaitDialog;
    }

    @Override
    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            // Cancelable, so a back press can dismiss it, after which isShow returns false.
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** True while the progress dialog is up. */
    public boolean isShow() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    // ---------------------------------------------------------------- share fields

    protected String getShareTitle() {
        return shareTitle;
    }

    protected String getShareContent() {
        return shareContent;
    }

    protected String getShareUrl() {
        return shareUrl;
    }

    protected UMImage getShareImage() {
        return shareImage;
    }

    /**
     * The setters are public so that other code can fill what the screen shares; the getters stay
     * protected for subclasses.
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    // ---------------------------------------------------------------- request URLs

    public String getMySubscribe(String page) {
        // The token is read from App each time the URL is built, and page is appended as given;
        // page "2" ends the URL with &page=2.
        return "https://yun.vendor.example/api.php?ctl=dingyue&act=lists&platform=1&appid=YOUR_APP_ID&token=" + App.instance().getToken() + "&page=" + page;
    }

    public String getForums(String page) {
        // The forum host is read from App.leftConfig at call time; the three forum URLs differ
        // only in mod and in the fid, tid and page values appended.
        return "https://" + App.leftConfig.getBbsHost() + "/forumapp/index.php?mod=forum&platform=1&appid=YOUR_APP_ID&page=" + page;
    }

    public String getThreadDetial(String fid, String tid) {
        return "https://" + App.leftConfig.getBbsHost() + "/forumapp/index.php?mod=viewthread&platform=1&appid=YOUR_APP_ID&fid=" + fid + "&tid=" + tid;
    }

    public String getThreadComment(String page, String fid, String tid) {
        return "https://" + App.leftConfig.getBbsHost() + "/forumapp/index.php?mod=reply&platform=1&appid=YOUR_APP_ID&fid=" + fid + "&tid=" + tid + "&page=" + page;
    }
}
