/*
 * Registers an account from a phone number, an SMS code, a password and a nickname. Requesting a
 * code posts the number to an SMS endpoint on a background thread. On success the token from the
 * reply is stored and a 60-second countdown runs on the request button. Registering validates the
 * fields, then posts all four values plus that token. Success closes the screen, while a refusal
 * clears stored login info and shows the server's message. Text watchers toggle each field's clear
 * icon and enable the code button only while the number passes `isMobileNO`.
 */
package com.ixlatia.lznews.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.AppDebug;
import com.ixlatia.lznews.R;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.SimpleTextWatcher;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_reg)
public class RegActivity extends BaseActivity {
    private final static String TAG = RegActivity.class.getSimpleName();

    @ViewById(R.id.title)
    protected TextView mTitle;
    @ViewById(R.id.iv_clear_phone_number)
    protected View mIvClearPhoneNumber;
    @ViewById(R.id.et_phone_number)
    protected EditText mEtPhoneNumber;
    @ViewById(R.id.iv_clear_verification_code)
    protected View mIvVerificationCode;
    @ViewById(R.id.et_verification_code)
    protected EditText mEtVerificationCode;
    @ViewById(R.id.iv_clear_password)
    protected View mIvClearPassword;
    @ViewById(R.id.et_password)
    protected EditText mEtPassword;
    @ViewById(R.id.iv_clear_nickname)
    protected View mIvClearNickname;
    @ViewById(R.id.et_nickname)
    protected EditText mEtNickname;
    @ViewById(R.id.btn_request_verification_code)
    protected TextView mBtnRequest;

    /**
     * Token from the last successful code send; it is null until one succeeds, is sent with
     * registration, and each new send replaces it.
     */
    private String token;

    @AfterInject
    public void init() {
        token = null;
    }

    @AfterViews
    public void initView() {
        mTitle.setText("注册");
        mEtPhoneNumber.addTextChangedListener(mPhoneNumberWatcher);
        mEtVerificationCode.addTextChangedListener(mVerificationCodeWatcher);
        mEtPassword.addTextChangedListener(mPassswordWatcher);
        mEtNickname.addTextChangedListener(mNicknameWatcher);
    }


    @Click(R.id.btn_login)
    public void login(View view){
        // The login screen is opened on top; this screen stays in the back stack.
        openActivity(LoginActivity_.class);
    }

    @Click(R.id.btn_reg)
    public void reg(View view) {
        if (prepareForReg()) {
            // Every branch of `onRegResult` hides this dialog.
            showWaitDialog(R.string.progress_reg);
            // Values are read on the UI thread and handed to the background method as strings.
            onReg(mEtPhoneNumber.getText().toString() , mEtVerificationCode.getText().toString(), mEtPassword.getText().toString(), mEtNickname.getText().toString());
        }
    }

    @Background
    void onReg(String mobile , String verificationCode ,String password, String nickname) {
        try {

            NameValuePair param1 = new BasicNameValuePair("mobile" , mobile );
            NameValuePair param2 = new BasicNameValuePair("code", verificationCode);
            NameValuePair param3 = new BasicNameValuePair("password", password);
            NameValuePair param4 = new BasicNameValuePair("nickname", nickname);
            // The token can still be null here when no code send has succeeded.
            NameValuePair param5 = new BasicNameValuePair("token", token);
            String ret = HttpUtil.postByHttpClient(this, "https://cloud.example/api.php?ctl=lzuser&act=doRegister&appid=YOUR_APP_ID", param1, param2, param3, param4, param5);

            AppDebug.instance.Log_i(TAG, ret);

            // `onRegResult` is a `@UiThread` method, so this posts the result to the main thread.
            onRegResult(ret, password);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result sends `onRegResult` down its generic failure branch.
            onRegResult(null, password);
        }
    }

    @UiThread
    void onRegResult(String result , String pwd) {
        hideWaitDialog();
        if (!StringUtils.isEmpty(result)) {
            Result res = ResultJson.instance(this).readJsonResultModles(result);
            if (res.OK()) {
                showShortToast(getString(R.string.msg_reg_success));
                // Only a successful registration closes the screen; every failure keeps the
                // entered values for another try.
                finish();
            } else {
                // On a refused registration, stored login info is cleared before the server's
                // message is shown.
                App.instance().cleanLoginInfo();
                showShortToast(res.getErrorMessage());
            }
        }else{
            showShortToast(getString(R.string.msg_reg_fail));
        }
    }

    /**
     * 准备注册
     *
     * @return
     */
    private boolean prepareForReg() {
        if (!TDevice.hasInternet()) {
            showShortToast(getString(R.string.tip_no_internet));
            return false;
        }

        // The phone number is checked first for emptiness and then for format; each failure
        // refocuses the field and stops.
        String phoneNumber = mEtPhoneNumber.getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            showShortToast("手机号不能为空");
            mEtPhoneNumber.requestFocus();
            return false;
        }else if(!StringUtils.isMobileNO(phoneNumber)){
            showShortToast("手机号格式有误");
            mEtPhoneNumber.requestFocus();
            return false;
        }

        // 验证昵称
        String uName = mEtNickname.getText().toString();
        // The nickname is checked before the password, so with both empty only the nickname
        // message appears.
        if (TextUtils.isEmpty(uName)) {
            showShortToast(getString(R.string.tip_please_input_nickname));
            mEtNickname.requestFocus();
            return false;
        }else {

            // 验证密码
            String pwd = mEtPassword.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                showShortToast(getString(R.string.tip_please_input_password));
                mEtPassword.requestFocus();
                return false;
            }
        }

        return true;
    }

    @Click(R.id.iv_clear_phone_number)
    void click_clear_phone_number() {
        // Clearing the number also fires `mPhoneNumberWatcher`, which hides this icon and disables
        // the code button.
        mEtPhoneNumber.getText().clear();
        mEtPhoneNumber.requestFocus();
    }

    @Click(R.id.iv_clear_verification_code)
    void click_clear_verification_code() {
        mEtVerificationCode.getText().clear();
        mEtVerificationCode.requestFocus();
    }

    @Click(R.id.iv_clear_password)
    void click_clear_password() {
        mEtPassword.getText().clear();
        mEtPassword.requestFocus();
    }

    @Click(R.id.iv_clear_nickname)
    void click_clear_nickname() {
        mEtNickname.getText().clear();
        mEtNickname.requestFocus();
    }

    /**
     * The button is disabled before the request; it is re-enabled by the countdown, by a send that
     * gets no reply, or by editing the phone number; a send the server refuses leaves it disabled
     * until the number changes.
     */
    @Click(R.id.btn_request_verification_code)
    void click_request_verification_code(){
        // The number is sent as typed, without the format check used at registration.
        showWaitDialog(R.string.progress_submit);
        mBtnRequest.setEnabled(false);
        onSendCode(mEtPhoneNumber.getText().toString());
    }

    /**
     * Exceptions are printed and then handled as a failed send.
     */
    @Background
    void onSendCode(String  mobile) {
        try {

            NameValuePair param1 = new BasicNameValuePair("mobile" , mobile );

            // This request goes to a different host than the registration call.
            String ret = HttpUtil.postByHttpClient(this, "https://api.news.example/api/appuser.ashx?api=getmobilesms" ,param1);

            onSendResult(ret);
        } catch (Exception e) {
            e.printStackTrace();
            onSendResult(null);
        }
    }

    @UiThread
    void onSendResult(String result) {
        hideWaitDialog();
        if (!StringUtils.isEmpty(result)) {
            // Send replies are parsed with `readJsonCodeResultModles`, which is where the token is
            // read from.
            Result res = ResultJson.instance(this).readJsonCodeResultModles(result);
            if (res.OK()) {
                showShortToast("发送成功");
                // The token is stored before the countdown starts, so a registration tapped during
                // the countdown already carries it.
                token = res.getToken();
                startCount();
            } else {
                showShortToast(res.getErrorMessage());
            }
        }else {
            showShortToast("发送失败");
            mBtnRequest.setEnabled(true);
        }
    }


    private TextWatcher mPhoneNumberWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearPhoneNumber.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
            // This runs on every edit and sets the button from the full field text, not from the
            // changed span.
            if(StringUtils.isMobileNO(mEtPhoneNumber.getText().toString())){
                mBtnRequest.setEnabled(true);
            }else {
                mBtnRequest.setEnabled(false);
            }
        }
    };

    private TextWatcher mVerificationCodeWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvVerificationCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };

    private TextWatcher mNicknameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearNickname.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };

    private TextWatcher mPassswordWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIvClearPassword.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                    : View.VISIBLE);
        }
    };

    /**
     * At most one countdown runs at a time; `startCount` cancels any earlier timer before creating
     * a new one.
     */
    private Timer timer;

    /**
     * Holds the next number to display; the timer thread decrements it once per tick.
     */
    int count = 60;

    public void startCount(){


        // The handler is built inside `startCount`, which runs on the UI thread from
        // `onSendResult`, so `handleMessage` runs on the main thread and may change the button.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // `msg.what` carries the seconds left; zero ends the countdown, resets the label
                // and stops the timer.
                if(msg.what == 0){
                    mBtnRequest.setEnabled(true);
                    mBtnRequest.setText("发送");
                    timer.cancel();
                }else {
                    mBtnRequest.setText(msg.what+"秒");
                }

            }
        };
        // The count is reset on each start, so a new send restarts the countdown from 60.
        count = 60;
        mBtnRequest.setEnabled(false);
        if(timer != null)
            timer.cancel();
        timer = new Timer();
        // With delay 0 and period 1000 ms, the first tick fires at once; the values sent are 60,
        // 59, and so on down to 0, so the label runs from 60秒 to 1秒 and the reset arrives about 60
        // seconds after the start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.sendEmptyMessage(count --);

            }
        }, 0 , 1000);


    }

    @Override
    public void onDestroy() {
        // Cancelling first stops ticks from posting to the handler after the screen is gone.
        if(timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is opened here and closed in `onPause`.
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
