/*
 * Posts a favorite for item nid under the given program string. The request sends nid, the
 * TDevice.getIMEI() value, the program and, for a logged-in user, the App token. The reply is
 * parsed into a Result. The program is passed back as the listener's second argument, so a caller
 * can tell which request answered.
 */
package com.ixlatia.lznews.http.operation;

import android.content.Context;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.TDevice;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 收藏 */
public class FavoriteOperation extends BaseOperation {
	private int nid;
	private String program;

	public FavoriteOperation init(int nid, String program) {
		this.nid = nid;
		this.program = program;
		return this;
	}

	public FavoriteOperation(Context context) {
		super(context);
	}

	@Override
	protected boolean onExecute(StringBuffer result) {
		boolean flag = true;
		// The int is turned into text by concatenation, for example 42 becomes "42".
		NameValuePair keyParam1 = new BasicNameValuePair("nid", nid + "");
		NameValuePair keyParam2 = new BasicNameValuePair("client", TDevice.getIMEI());
		NameValuePair keyParam3 = new BasicNameValuePair("program", program);
		try {
			// The login state, not whether the token is empty, decides between three and four
			// parameters.
			if (!App.instance().isLogin()) {
				result.append(HttpUtil.postByHttpClient(mContext, "http://www.news-portal.example/ajax/ajax_longsun.ashx?api=postcollect", keyParam1, keyParam2, keyParam3));
			} else {
				NameValuePair keyParam4 = new BasicNameValuePair("token", App.instance().getToken());
				result.append(HttpUtil.postByHttpClient(mContext, "http://www.news-portal.example/ajax/ajax_longsun.ashx?api=postcollect", keyParam1, keyParam2, keyParam3, keyParam4));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.append("收藏失败！");
			// A thrown exception leads the base class to report the appended message with code
			// -99999.
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onExecuteResult(String result) {
		Result res = ResultJson.instance(mContext).readJsonCodeResultModles(result);
		if (onOperationResultListener != null) {
			// program is used as the listener's second argument.
			onOperationResultListener.onOperationResult(res, program);
		}
	}
}
