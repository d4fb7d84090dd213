/*
 * Posts a comment to one of three endpoints, chosen by CommentType. init must run before
 * startOperation, because onExecute reads every field it sets. The request sends the comment text,
 * the target id, an anonymous flag, the TDevice.getIMEI() value and, when present, the App token.
 * The reply is parsed by ResultJson into a Result and given to the listener with a null second
 * argument.
 */
package com.ixlatia.lznews.http.operation;

import android.content.Context;

import com.ixlatia.lznews.App;
import com.ixlatia.lznews.bean.Result;
import com.ixlatia.lznews.http.HttpUtil;
import com.ixlatia.lznews.http.json.ResultJson;
import com.ixlatia.lznews.utils.StringUtils;
import com.ixlatia.lznews.utils.TDevice;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 评论 */
public class CommentOperation extends BaseOperation {
	private CommentType comment_type;
    private String Pinglun;
	private String newsid;
	private boolean anonymous=false;

	public CommentOperation(Context context) {
		super(context);
	}

	/**
	 * This stores the request values and returns this, so it can be chained before
	 * setOnOperationResultListener and startOperation.
	 */
	public CommentOperation init(CommentType comment_type,String Pinglun, String newsid,boolean anonymous) {
		this.comment_type = comment_type;
        this.Pinglun = Pinglun;
		this.newsid = newsid;
        this.anonymous = anonymous;
		return this;
	}

	@Override
	protected boolean onExecute(StringBuffer result) {
		boolean flag = true;
		String url = null;
		// Each CommentType constant selects its own endpoint.
		if(comment_type.equals(CommentType.NEWS)){
			url = "http://www.news-portal.example/ajax/ajax_longsun.ashx?api=postnewscomment";
		}
		else if(comment_type.equals(CommentType.BIAOLIAO)){
			url = "http://api.news-portal.example/api/pinglunAPI.ashx?api=baoliao";
		}
		else if(comment_type.equals(CommentType.BAOKEN)){
			url = "http://api.news-portal.example/api/pinglunAPI.ashx?api=epaper";
		}
		try {
			// BIAOLIAO and BAOKEN use the keys "Pinglun" and "newsid". NEWS replaces them with
			// "pinglun" and "nid" just below.
			NameValuePair keyParam1 = new BasicNameValuePair("Pinglun", Pinglun);
			NameValuePair keyParam2 = new BasicNameValuePair("newsid", newsid);
			if(comment_type.equals(CommentType.NEWS)){
				keyParam1 = new BasicNameValuePair("pinglun", Pinglun);
				keyParam2 = new BasicNameValuePair("nid", newsid);
			}
			// The boolean is sent as text, for example true becomes "1".
			NameValuePair keyParam3 = new BasicNameValuePair("anonymous", anonymous ? "1" : "0");
			NameValuePair keyParam4 = new BasicNameValuePair("client", TDevice.getIMEI());
			// The token is added only when App returns a non-empty token, so the post carries five
			// parameters instead of four.
			if (!StringUtils.isEmpty(App.instance().getToken())) {
				NameValuePair keyParam5 = new BasicNameValuePair("token", App.instance().getToken());
				result.append(HttpUtil.postByHttpClient(mContext, url, keyParam1, keyParam2, keyParam3, keyParam4, keyParam5));
			} else {
				result.append(HttpUtil.postByHttpClient(mContext, url, keyParam1,keyParam2,keyParam3,keyParam4));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception appends this fixed message and returns false, so the base handler
			// reports it with code -99999.
			result.append("出现异常！");
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onExecuteResult(String result) {
		Result res = ResultJson.instance(mContext).readJsonCodeResultModles(result);
		if (onOperationResultListener != null) {
			onOperationResultListener.onOperationResult(res, null);
		}
	}

	public enum CommentType{
		NEWS,
		BIAOLIAO,
		BAOKEN;
	}
}
