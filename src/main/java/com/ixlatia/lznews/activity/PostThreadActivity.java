/*
 * Lets a logged-in user post a new forum thread with a title, a body and a section. The section id
 * `fid` comes either from the launching intent or from the section picker's result under request
 * code 1000. A submit checks network and login, then validates the fields in `prepareForSubmit`.
 * `onSubmit` then posts the three fields on a background thread and hands the raw response to
 * `onSubmitResult` on the UI thread, which hides the wait dialog and reports the outcome.
 */
package com.ixlatia.lznews.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.ForumModle;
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
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_post)
public class PostThreadActivity extends BaseActivity {
    private final static String TAG = PostThreadActivity.class.getSimpleName();

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.iv_clear_title)
    protected View mIvClearTitle;
    @ViewById(R.id.et_title)
    protected EditText mEtTitle;
    @ViewById(R.id.tv_category)
    protected TextView mTvCategory;
    @ViewById(R.id.et_content)
    protected EditText mEtContent;

    /**
     * Section id sent as the `fid` form field; it stays null until the intent or the picker
     * supplies one, and a submit is refused while it is null.
     */
    private String fid ;

    /**
     * Used only as the category label text.
     */
    private String sectionName ;

    @AfterInject
    public void init() {
        fid = null;
        sectionName = null;
        // Both extras are read only when `fid` is present, so `sectionName` can still be null even
        // when `fid` is set.
        if(getIntent().getExtras().getString("fid") != null){

            fid = getIntent().getExtras().getString("fid");
            sectionName = getIntent().getExtras().getString("sectionName");

        }
    }

    @AfterViews
    public void initView() {
        mTitle.setText("发帖");
        mEtTitle.addTextChangedListener(mTitleWatcher);
        // Without a passed section name the category label keeps its layout text until the picker
        // returns.
        if(sectionName != null){
            mTvCategory.setText(sectionName);
        }

    }

    @Click(R.id.btn_submit)
    public void submit(View view) {
        // Network is checked here and again in `prepareForSubmit`, each with its own message.
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_network_error));
        } else {
            // A logged-out user is sent to login and nothing is posted; the user has to tap submit
            // again afterwards.
            if (!App.instance().isLogin()) {
                openActivity(LoginActivity_.class);
            } else if (prepareForSubmit()) {
                // The dialog is shown before the background call starts, and every branch of
                // `onSubmitResult` hides it.
                showWaitDialog(R.string.progress_submit);
                // Field text is read here on the UI thread and passed as plain strings, so the
                // background method never touches views.
                onSubmit(mEtTitle.getText().toString(), mEtContent.getText().toString() , fid);
            }
        }
    }


    @Click(R.id.rl_category)
    public void selectSection(View view) {
        // The request code must match the one on `onResult`, or the picked section is never
        // applied.
        openActivityForResult(SelectSectionActivity_.class, 1000);
    }

    @Background
    void onSubmit(String title, String content, String fid) {
        try {

            NameValuePair param1 = new BasicNameValuePair("subject", title);
            NameValuePair param2 = new BasicNameValuePair("message" , content);
            NameValuePair param3 = new BasicNameValuePair("fid", fid);

            // The host is read from `App.leftConfig` on each submit, so a changed config takes
            // effect on the next post.
            String url = "https://" + App.leftConfig.getBbsHost() + "/longsunyum/index.php?mod=post&action=newthread&topicsubmit=1&platform=1&appid=YOUR_APP_ID" ;

            String ret = HttpUtil.postByHttpClient(this, url, param1, param2 , param3 );

            AppDebug.instance.Log_i("login", ret);

            // `onSubmitResult` is marked `@UiThread`, so this call is delivered to the main thread
            // rather than run here.
            onSubmitResult(ret);
        } catch (Exception e) {
            e.printStackTrace();
            onSubmitResult(null);
        }
    }

    /**
     * An empty response, as after an exception, shows that the post failed. Both fields are
     * cleared only after success, so a failed post keeps the user's text.
     */
    @UiThread
    void onSubmitResult(String result) {
        hideWaitDialog();
        if (!StringUtils.isEmpty(result)) {
            Result res = ResultJson.instance(this).readJsonResultModles(result);
            if (res.OK()) {
                showShortToast(getString(R.string.msg_submit_success));
                mEtTitle.setText("");
                mEtContent.setText("");
            } else {
                showShortToast(res.getErrorMessage());
            }
        } else {
            showShortToast(getString(R.string.msg_submit_fail));
        }
    }

    /**
     * 准备提交发帖
     *
     * @return
     */
    private boolean prepareForSubmit() {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
            return false;
        }

        // 验证标题
        String uName = mEtTitle.getText().toString();
        // Checks run in the order title, section, content, and stop at the first failure; an empty
        // text field also takes focus, but a missing section only shows a toast.
        if (TextUtils.isEmpty(uName)) {
            showShortToast(getString(R.string.tip_please_input_title));
            mEtTitle.requestFocus();
            return false;
        }else if(fid == null){
            showShortToast(getString(R.string.tip_please_input_fid));
            return false;
        }else {

            // 验证内容
            String pwd = mEtContent.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showShortToast(getString(R.string.tip_please_input_content));
                mEtContent.requestFocus();
                return false;
            }
        }

        return true;
    }

    @OnActivityResult(1000)
    void onResult(int resultCode, Intent data) {
        // When the picker returns no data, the previous section and label are kept; `resultCode`
        // is not consulted.
        if (data != null) {
            ForumModle forumModle = (ForumModle) data.getSerializableExtra("forumModle");
            mTvCategory.setText(forumModle.getName());
            // A later pick replaces the id given by the intent.
            fid = forumModle.getFid();
        }
    }

    private TextWatcher mTitleWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear icon shows only while the title has text.
            mIvClearTitle.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in `onPause`, so each visit is counted as one
        // page view.
        MobclickAgent.onPageStart(TAG);//不同于普通页面统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);//不同于普通页面统计
        MobclickAgent.onPause(this);
    }

}
