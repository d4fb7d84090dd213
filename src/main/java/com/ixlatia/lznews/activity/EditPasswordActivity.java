/*
 * Lets the user change their password, with fields for the old and new password, each having a
 * clear icon that appears while the field has text. Save first checks connectivity and that both
 * fields are non-empty. It then posts both values from a background thread and reports the
 * server's answer on the UI thread. Success shows a toast and closes the screen without returning
 * data to the caller.
 */
package com.ixlatia.lznews.activity;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.SimpleTextWatcher;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_edit_pwd)
public class EditPasswordActivity extends BaseActivity {

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.btnDone)
    protected TextView mBtnDone;
    @ViewById(R.id.et_oldpassword)
    protected EditText mEtOldpassword;
    @ViewById(R.id.iv_clear_oldpassword)
    protected View mIvClearOldpassword;
    @ViewById(R.id.et_newpassword)
    protected EditText mEtNewpassword;
    @ViewById(R.id.iv_clear_newpassword)
    protected View mIvClearNewpassword;

    /**
     * Each watcher toggles only the clear icon of its own field. Both are attached in initView,
     * once the views are bound.
     */
    private TextWatcher mOldpwdWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearOldpassword.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };

    private TextWatcher mNewpwdWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearNewpassword.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };

    @AfterInject
    public void init() {
    }

    @AfterViews
    public void initView() {
        mTitle.setText("修改密码");
        mBtnDone.setText("保存");
        mBtnDone.setVisibility(View.VISIBLE);
        mEtOldpassword.addTextChangedListener(mOldpwdWatcher);
        mEtNewpassword.addTextChangedListener(mNewpwdWatcher);
    }

    @Click(R.id.btnDone)
    public void submit(View view) {
        if (prepareForSubmit()) {
            // The wait dialog shown here is hidden in onSubmitResult on both the success and the
            // exception path.
            showWaitDialog(R.string.progress_submit);
            onSubmit();
        }
    }

    @Background
    void onSubmit() {
        try {
            // Both field values are read when the request is built and sent as form parameters
            // exactly as typed, with no trimming.
            BasicNameValuePair oldpassword = new BasicNameValuePair("oldpassword", mEtOldpassword.getText().toString());
            BasicNameValuePair newpassword = new BasicNameValuePair("newpassword", mEtNewpassword.getText().toString());
            String result = HttpUtil.postByHttpClient(this, "https://cloud.vendorhost.example/api.php?ctl=center&act=editpwd", oldpassword, newpassword);
            // Any exception, including a failed post, becomes onSubmitResult(null), which shows
            // the generic failure toast.
            onSubmitResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            onSubmitResult(null);
        }
    }

    @UiThread
    void onSubmitResult(String resultStr) {
        hideWaitDialog();
        if (!StringUtils.isEmpty(resultStr)) {
            Result res = ResultJson.instance(this).readJsonResultModles(resultStr);
            // Success only shows a toast and finishes, and the caller gets no result intent. On
            // failure the server's message is shown and both fields keep their text, so the user
            // can correct them.
            if (res.OK()) {
                showShortToast(getString(R.string.msg_submit_success));
                finish();
            } else {
                showShortToast(res.getErrorMessage());
            }
        } else {
            showShortToast(getString(R.string.msg_submit_fail));
        }
    }

    private boolean prepareForSubmit() {
        boolean ready = false;
        // Checks run in order and stop at the first failure: no internet, then an empty old
        // password, then an empty new password. Focus moves to the empty field. No length rule,
        // and no comparison between the old and new values, is applied here.
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
        } else {
            String oldpassword = mEtOldpassword.getText().toString();
            if (TextUtils.isEmpty(oldpassword)) {
                showShortToast(getString(R.string.tip_please_input_oldpassword));
                mEtOldpassword.requestFocus();
            } else {
                String newpassword = mEtNewpassword.getText().toString();
                if (TextUtils.isEmpty(newpassword)) {
                    showShortToast(getString(R.string.tip_please_input_newpassword));
                    mEtNewpassword.requestFocus();
                } else {
                    ready = true;
                }
            }
        }
        return ready;
    }

    @Click(R.id.iv_clear_oldpassword)
    void click_clear_oldpassword() {
        // Clearing the text fires the watcher, which hides this icon again.
        mEtOldpassword.getText().clear();
        mEtOldpassword.requestFocus();
    }

    @Click(R.id.iv_clear_newpassword)
    void click_clear_newpassword() {
        mEtNewpassword.getText().clear();
        mEtNewpassword.requestFocus();
    }
}
