/*
 * Sends user feedback made of a title and a body to the server. The submit button runs validation:
 * network, then title, then content. It then shows a wait dialog and posts both fields from a
 * background thread. The UI-thread result handler closes the dialog and clears the form only when
 * the server reports success. A text watcher shows the title's clear icon only while the title is
 * non-empty.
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
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 * 
 */
@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
	private static final String TAG = FeedbackActivity.class.getSimpleName();

	@ViewById(R.id.title)
	protected TextView mTitle;

	@ViewById(R.id.et_title)
	protected EditText mEtTitle;
	@ViewById(R.id.et_content)
	protected EditText mEtContent;
	@ViewById(R.id.iv_clear_title)
	protected View mIvClearTitle;

	@AfterViews
	public void initView() {
		mTitle.setText("用户反馈");
		mEtTitle.addTextChangedListener(mTitleWatcher);
	}

	@Click(R.id.btn_submit)
	public void submit(View view) {
		// On the first failed check, prepareForSubmit shows a toast and returns false, so no
		// dialog is opened and nothing is sent.
		if (prepareForSubmit()) {
			showWaitDialog(R.string.progress_submit);

			// The text is read on the UI thread and passed in as strings, so the background method
			// never touches the views.
			onSubmit(mEtTitle.getText().toString(), mEtContent.getText().toString());
		}
	}
	
	@Background
	void onSubmit(String title, String content) {
		try {
			NameValuePair param1 = new BasicNameValuePair("title", title);
			NameValuePair param2 = new BasicNameValuePair("content", content);
			
			String url = "https://yun.app-backend.example/api.php?ctl=index&act=doFeedBack&appid=YOUR_APP_ID";
			String result = HttpUtil.postByHttpClient(this, url, param1, param2);
			onSubmitResult(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Passing null sends the handler down its failure branch and still closes the wait
			// dialog.
			onSubmitResult(null);
		}
	}
	
	@UiThread
	void onSubmitResult(String result) {
		hideWaitDialog();

		// An empty response, as after an exception, shows the failure message.
		if (!StringUtils.isEmpty(result)) {
			Result res = ResultJson.instance(this).readJsonResultModles(result);
			// Both fields are cleared only on success; a rejected submission keeps the text so the
			// user can retry.
			if (res.OK()) {
				showShortToast(getString(R.string.msg_feedback_success));
				mEtTitle.setText("");
				mEtContent.setText("");
			} else {
				showShortToast(getString(R.string.msg_feedback_fail));
			}
		} else {
			showShortToast(getString(R.string.msg_feedback_fail));
		}
	}

	private TextWatcher mTitleWatcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires on every edit, including setText("") after a successful submit, which hides
			// the icon again.
			mIvClearTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		}
	};

	private boolean prepareForSubmit() {
		// Checks run in order (internet, title, content), and only the first failure is reported
		// and focused.
		if (!TDevice.hasInternet()) {
			showShortToast(getString(R.string.tip_no_internet));
			return false;
		}
		String uName = mEtTitle.getText().toString();
		if (TextUtils.isEmpty(uName)) {
			showShortToast(getString(R.string.tip_please_input_title));
			mEtTitle.requestFocus();
			return false;
		}
		String pwd = mEtContent.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			showShortToast(getString(R.string.tip_please_input_content));
			mEtContent.requestFocus();
			return false;
		}

		return true;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics use the class name; onPageStart here must pair with onPageEnd in
		// onPause.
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
