/*
 * Sends a praise of the given type for item nid as a GET request, with its parameters built into
 * the URL. The reply is parsed with readJsonResultModles, and the Result goes to the listener with
 * a null second argument.
 */
package com.ixlatia.lznews.http.operation;

import android.content.Context;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.TDevice;

/** 点赞 */
public class PraiseOperation extends BaseOperation {
	private int nid;
	private int type;

	public PraiseOperation init(int nid, int type) {
		this.nid = nid;
		this.type = type;
		return this;
	}

	public PraiseOperation(Context context) {
		super(context);
	}

	@Override
	protected boolean onExecute(StringBuffer result) {
		boolean flag = false;
		try {
			// With nid=12 and type=1 this gives "&nid=12&type=1&client=" plus the device value,
			// which is appended after the endpoint's existing "?api=" query.
			String param = "&nid=" + nid + "&type=" + type + "&client=" + TDevice.getIMEI();
			if (App.instance().isLogin()) {
				// The token is appended only for a logged-in user.
				param = param + "&token=" + App.instance().getToken();
			}
			result.append(HttpUtil.getByHttpClient(mContext, "http://www.news-portal.example/ajax/ajax_longsun.ashx?api=postpraise" + param));
			// flag becomes true only when getByHttpClient returns without throwing. An exception
			// leaves it false.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			result.append("操作失败！");
		}
		return flag;
	}

	@Override
	protected void onExecuteResult(String result) {
		Result res = ResultJson.instance(mContext).readJsonResultModles(result);
		if (onOperationResultListener != null) {
			onOperationResultListener.onOperationResult(res, null);
		}
	}
}
