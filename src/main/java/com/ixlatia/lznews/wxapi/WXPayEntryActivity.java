/*
 * Receives WeChat SDK callbacks and turns a payment response into a broadcast. onCreate builds and
 * registers the API object and hands it the launching intent. onNewIntent does the same for
 * intents that reach a running instance. The SDK then calls onResp, which picks a code and message
 * for onResult to broadcast before the activity closes.
 */
package com.ixlatia.lznews.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ixlatia.lznews.R;
import com.ixlatia.lznews.activity.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it being set.
     */
    private IWXAPI wxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpaly_result);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.registerApp("YOUR_WX_APP_ID");
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: pay-by-WeChat command
        if (baseResp.getType() == 5) {
            // Only ERR_COMM and ERR_OK are passed on as they are; every other code, such as
            // ERR_AUTH_DENIED, is reported as ERR_USER_CANCEL.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    onResult(BaseResp.ErrCode.ERR_COMM, "支付失败！");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    onResult(BaseResp.ErrCode.ERR_OK, "支付成功！");
                    break;
                default:
                    onResult(BaseResp.ErrCode.ERR_USER_CANCEL, "支付取消！");
                    break;
            }
        }
    }

    private void onResult(int errorCode, String errorMessage) {
        // Codes travel as strings, so for ERR_OK a receiver gets error_code "0".
        HashMap<String, String> result = new HashMap<>();
        result.put("error_code", String.valueOf(errorCode));
        result.put("error_message", errorMessage);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.setAction("com.ixlatia.lznews.WXPayAction");
        sendBroadcast(intent);
        finish();
    }
}
