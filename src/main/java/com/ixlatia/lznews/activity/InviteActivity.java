/*
 * Lets the user type an invitation code and post it with the current token to the invite endpoint.
 * submit checks connectivity and the field, shows a wait dialog and stores the code. onSubmit then
 * runs on a background thread and always hands its outcome to onSubmitResult on the UI thread.
 * There the dialog is hidden and, when the server returns error code 0, the screen finishes with
 * RESULT_OK. A text watcher hides the clear button while the field is empty.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.SimpleTextWatcher;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_invite)
public class InviteActivity extends BaseActivity {
    private static final String TAG = InviteActivity.class.getSimpleName();
    @ViewById(R.id.title)
    protected TextView mTitle;

    @ViewById(R.id.btnDone)
    protected TextView mBtnDone;

    @ViewById(R.id.et_title)
    protected EditText mEtTitle;

    @ViewById(R.id.iv_clear_title)
    protected View mIvClearTitle;

    /**
     * Copied from the field on the UI thread so the background request does not read the view.
     */
    private String inviteCode;

    @AfterInject
    public void init() {

    }

    @AfterViews
    public void initView() {
        mTitle.setText("邀请码");
        mBtnDone.setText("提交");
        mBtnDone.setVisibility(View.VISIBLE);
        mIvClearTitle.setVisibility(View.VISIBLE);
        mEtTitle.addTextChangedListener(mTitleWatcher);
    }

    @Click(R.id.btnDone)
    public void submit(View v) {
        if (prepareForSubmit()) {
            showWaitDialog(R.string.progress_submit);
            // Read only after validation passes, so it is never empty here.
            inviteCode = mEtTitle.getText().toString();
            onSubmit();
        }
    }

    @Background
    void onSubmit() {
        try {
            BasicNameValuePair nameValuePair1 = new BasicNameValuePair("touser", inviteCode);
            BasicNameValuePair nameValuePair2 = new BasicNameValuePair("token", App.instance().getToken());
            String result = HttpUtil.postByHttpClient(this, "http://invite.example/api/appuser.ashx?api=userinvite", (NameValuePair) nameValuePair1, (NameValuePair) nameValuePair2);
            onSubmitResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Passing null still reaches the UI-thread handler, so the wait dialog is dismissed
            // even when the request throws.
            onSubmitResult(null);
        }
    }

    @UiThread
    void onSubmitResult(String result) {
        hideWaitDialog();
        // An empty or null response only closes the dialog: the user gets no toast and stays on
        // the screen.
        if (!StringUtils.isEmpty(result)) {
            Result res = ResultJson.instance(this).readJsonResultLzModles(result);
            // Error code 0 means success, so the "status" extra sent back to the caller is always
            // 0.
            if (res.getErrorCode() == 0) {
                showShortToast(getString(R.string.msg_submit_success));
                Intent intent = new Intent();
                intent.putExtra("status", res.getErrorCode());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showShortToast(res.getErrorMessage());
            }
        }
    }

    private boolean prepareForSubmit() {
        // The network check runs first, so with no connection an empty field is not reported.
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
            return false;
        }
        String uName = mEtTitle.getText().toString();
        if (TextUtils.isEmpty(uName)) {
            showShortToast(getString(R.string.tip_please_input_nickname));
            mEtTitle.requestFocus();
            return false;
        }
        return true;
    }

    @Click(R.id.iv_clear_title)
    void click_clear_username() {
        mEtTitle.getText().clear();
        mEtTitle.requestFocus();
    }

    private TextWatcher mTitleWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hides the clear button as soon as the field becomes empty and shows it again once
            // text is typed.
            mIvClearTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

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
}
