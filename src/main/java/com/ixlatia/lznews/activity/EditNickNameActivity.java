/*
 * Lets the user change their nickname. The current name arrives as the "nickname" extra and fills
 * the text field. Save validates the input, and the new value is posted on a background thread,
 * with the outcome reported on the UI thread. On success the screen broadcasts a user-info update
 * and returns the new name to the caller as the "newnickname" result extra before closing.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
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
import com.ixlatia.lznews.utils.X5UIHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_edit_nick)
public class EditNickNameActivity extends BaseActivity {

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.btnDone)
    protected TextView mBtnDone;
    @ViewById(R.id.et_title)
    protected EditText mEtTitle;
    @ViewById(R.id.iv_clear_title)
    protected View mIvClearTitle;

    /**
     * Holds the incoming name at first, then the text captured when Save is tapped; the background
     * post and the result intent both read it.
     */
    private String nickname;

    private TextWatcher mTitleWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Hides the clear icon when the field is empty and shows it otherwise.
            mIvClearTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };

    @AfterInject
    public void init() {
        nickname = getIntent().getStringExtra("nickname");
    }

    @AfterViews
    public void initView() {
        mTitle.setText("编辑昵称");
        mBtnDone.setText("保存");
        mBtnDone.setVisibility(View.VISIBLE);
        mEtTitle.setText(nickname);
        // Forced visible here because setText runs before the watcher is attached, so the watcher
        // does not see the initial text.
        mIvClearTitle.setVisibility(View.VISIBLE);
        mEtTitle.addTextChangedListener(mTitleWatcher);
    }

    @Click(R.id.btnDone)
    public void submit(View view) {
        if (prepareForSubmit()) {
            showWaitDialog(R.string.progress_submit);
            // The text is captured on the UI thread before onSubmit starts, so the request sends
            // exactly what was on screen when Save was tapped.
            nickname = mEtTitle.getText().toString();
            onSubmit();
        }
    }

    @Background
    void onSubmit() {
        try {
            BasicNameValuePair nicknameParam = new BasicNameValuePair("nickname", nickname);
            // Any exception becomes onSubmitResult(null), so the wait dialog is dismissed on the
            // failure path as well.
            String result = HttpUtil.postByHttpClient(this, "https://cloud.vendorhost.example/api.php?ctl=center&act=editinfo", nicknameParam);
            onSubmitResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            onSubmitResult(null);
        }
    }

    @UiThread
    void onSubmitResult(String resultStr) {
        // Dismissed first, whatever the outcome.
        hideWaitDialog();
        if (!StringUtils.isEmpty(resultStr)) {
            Result res = ResultJson.instance(this).readJsonResultModles(resultStr);
            // On failure the server's message is shown. A null or empty response shows the generic
            // failure text instead.
            if (res.OK()) {
                showShortToast(getString(R.string.msg_submit_success));
                X5UIHelper.sendBroCastUpdataUserInfo(this, 1, res);
                Intent intent = new Intent();
                intent.putExtra("newnickname", nickname);
                // The caller reads the new name from this intent in its activity result.
                setResult(RESULT_OK, intent);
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
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
        } else {
            String uName = mEtTitle.getText().toString();
            // isEmpty checks only for zero length, so a name made of spaces passes and is sent as
            // it is.
            if (TextUtils.isEmpty(uName)) {
                showShortToast(getString(R.string.tip_please_input_nickname));
                mEtTitle.requestFocus();
            } else {
                ready = true;
            }
        }
        return ready;
    }

    @Click(R.id.iv_clear_title)
    void click_clear_username() {
        mEtTitle.getText().clear();
        mEtTitle.requestFocus();
    }
}
