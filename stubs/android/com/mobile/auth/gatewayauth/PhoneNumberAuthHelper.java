// Stand-in for the Aliyun phone-number auth SDK (a sign-in service, not served on Maven Central): no carrier gateway; with the SDK secret set, the environment counts as available and the login page, once its added layouts are built, is passed at once with a fresh token. Answers go to the listener on the main thread.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    static final String CODE_SUCCESS = "600000";
    static final String CODE_ENV_OK = "600024";
    static final String CODE_SECRET_BAD = "600017";

    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;
    private boolean dayLight;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    /**
     * The listener is discarded, so taps on the login page's controls are never reported; the real
     * SDK delivers them to it.
     */
    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    /**
     * type is ignored, and only whether a secret was set decides the answer, whereas the real SDK
     * checks the device's network environment for the requested kind.
     */
    public void checkEnvAvailable(int type) {
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            answer(false, CODE_SECRET_BAD, "secret not set", null);
        } else {
            answer(true, CODE_ENV_OK, "env available", null);
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preListener) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String vendor = tm == null ? "" : tm.getSimOperator();
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            handler.post(() -> preListener.onTokenFailed(vendor, "secret not set"));
        } else {
            handler.post(() -> preListener.onTokenSuccess(vendor));
        }
    }

    /** Builds the added layouts in the caller's context, then answers with a new token. */
    public void getLoginToken(Context caller, int timeout) {
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            answer(false, CODE_SECRET_BAD, "secret not set", null);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(caller);
        for (AuthRegisterXmlConfig config : new ArrayList<>(xmlConfigs)) {
            View view = inflater.inflate(config.layoutId, null, false);
            config.delegate.onViewCreated(view);
        }
        answer(true, CODE_SUCCESS, "success", UUID.randomUUID().toString());
    }

    private void answer(boolean ok, String code, String msg, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg);
            if (token != null) {
                json.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final TokenResultListener current = listener;
        handler.post(() -> {
            if (ok) {
                current.onTokenSuccess(json.toString());
            } else {
                current.onTokenFailed(json.toString());
            }
        });
    }

    public void hideLoginLoading() {
    }

    /**
     * Empty here, so nothing is closed; in the real SDK this dismisses the login page.
     */
    public void quitLoginPage() {
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void setAuthPageUseDayLight(boolean useDayLight) {
        dayLight = useDayLight;
    }
}
