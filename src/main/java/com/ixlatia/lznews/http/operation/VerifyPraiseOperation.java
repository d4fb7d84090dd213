/*
 * Asks the server whether item nid has already been praised, using a GET request. The raw reply is
 * parsed twice: once into a Result, and once to read data.praise_type. That integer goes to the
 * listener as the second argument next to the Result.
 */
package com.ixlatia.lznews.http.operation;

import android.content.Context;

import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.TDevice;

import org.json.JSONException;
import org.json.JSONObject;

/** 验证点赞 */
public class VerifyPraiseOperation extends BaseOperation {
	private int nid;

	public VerifyPraiseOperation init(int nid) {
		this.nid = nid;
		return this;
	}

	public VerifyPraiseOperation(Context context) {
		super(context);
	}

	@Override
	protected boolean onExecute(StringBuffer result) {
		boolean flag = false;
		// This endpoint takes the item as "id" rather than "nid".
		String url = "http://www.news-portal.example/ajax/ajax_longsun.ashx?api=checkpraise&id=" + nid + "&client=" + TDevice.getIMEI();
		try {
			result.append(HttpUtil.getByHttpClient(mContext, url));
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			result.append("验证异常，检查网路是否连接！");
		}
		return flag;
	}

	@Override
	protected void onExecuteResult(String result) {
		Result res = ResultJson.instance(mContext).readJsonCodeResultModles(result);
		// praiseType stays 0 when the reply is not JSON or lacks data or praise_type.
		Integer praiseType=0;
        try {
			// The reply is parsed again here because the Result from ResultJson does not supply
			// praise_type in this code.
			JSONObject data = new JSONObject(result).getJSONObject("data");
			praiseType = data.getInt("praise_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (onOperationResultListener != null) {
			onOperationResultListener.onOperationResult(res, praiseType);
		}
	}
}
