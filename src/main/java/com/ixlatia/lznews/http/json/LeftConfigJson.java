/*
 * Reads side-menu settings from the "data" object into a LeftConfig: the forum switch, host and
 * name, and the mall switch and agent id. One shared parser comes from instance().
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.LeftConfig;
import com.ixlatia.lznews.utils.StringUtils;

import org.json.JSONObject;

/**
 * 侧边栏配置JSON
 * 
 */

public class LeftConfigJson extends JsonPacket {
	public static LeftConfigJson leftConfigJson;

	public LeftConfigJson(Context context) {
		super(context);
	}

	public static LeftConfigJson instance(Context context) {
		if (leftConfigJson == null) {
			leftConfigJson = new LeftConfigJson(context);
		}
		return leftConfigJson;
	}

	public LeftConfig leftConfig;

	public LeftConfig readJsonLeftConfigModles(String jsonString) {
		// A fresh config is made before the try. A parse failure therefore returns a partly or
		// wholly unfilled config, not null; only null or empty input gives null.
		leftConfig = new LeftConfig();
		try {
			if (jsonString == null || jsonString.equals("")) {
				return null;
			}
			JSONObject root = new JSONObject(jsonString);
			JSONObject indexEntry = root.getJSONObject("data");
			// The numeric flags arrive as strings and go through StringUtils.toInt, with 0 passed
			// as the default.
			leftConfig.setBbsOn(StringUtils.toInt(
					this.getString("bbs_on", indexEntry), 0));
			leftConfig
					.setBbsHost(this.getString("bbs_host", indexEntry));
			leftConfig.setBbsName(this.getString("bbs_name", indexEntry));
			leftConfig.setMallOn(StringUtils.toInt(
					this.getString("mall_on", indexEntry), 0));
			leftConfig.setMallAgentId(StringUtils.toInt(
					this.getString("mall_agent_id", indexEntry), 0));
		} catch (Exception e) {
		} finally {
			System.gc();
		}
		return leftConfig;
	}
}
