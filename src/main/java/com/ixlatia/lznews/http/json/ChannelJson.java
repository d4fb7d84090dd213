/*
 * Reads channels from a JSON response whose "data" node is an array of arrays, flattening every
 * inner array into one list of ChannelItem beans that is stored in the instance field and
 * returned.
 */
package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ChannelItem;
import com.ixlatia.lznews.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelJson extends JsonPacket {
	public static ChannelJson channelJson;
	/**
	 * Null until the first parse; each parse replaces it with a new list.
	 */
	public List<ChannelItem> channelItems;
	
	public ChannelJson(Context context) {
		super(context);
	}
	
	public static ChannelJson instance(Context context) {
	if(channelJson == null)
		{
			channelJson = new ChannelJson(context);
		}
		return channelJson;
	}
	
	public List<ChannelItem> readJsonChannelModles(String content) {
		channelItems = new ArrayList<ChannelItem>();
		try {
			if (content != null && !content.equals("")) {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray allArray = jsonObject.getJSONArray("data");
				
				// The outer index becomes each item's channel type: for data [[a,b],[c]], a and b
				// get type 0 and c gets type 1.
				for (int channel_type = 0; channel_type < allArray.length(); channel_type++) {
					JSONArray jsonArray = allArray.getJSONArray(channel_type);
					
					for (int i = 0; i < jsonArray.length(); i++) {						
						JSONObject js = jsonArray.getJSONObject(i);
						
						ChannelItem channelItem = new ChannelItem();
						// Numeric fields are read as strings and converted by StringUtils.toInt,
						// with 0 as its second argument.
						channelItem.setId(StringUtils.toInt(getString("id", js),0));
						channelItem.setName(getString("name", js));
						channelItem.setLongsun_catid(StringUtils.toInt(getString("longsun_catid", js),0));
						channelItem.setSource_type((StringUtils.toInt(getString("source_type", js),0)));
						channelItem.setOrderId(StringUtils.toInt(getString("orderId", js),0));
						channelItem.setSelected(StringUtils.toInt(getString("selectid", js),0));
						channelItem.setChannel_type(channel_type);
						channelItems.add(channelItem);
					}	
				}			
			} else {
				// The field was already reset above, so it holds an empty list after this null
				// return.
				return null;
			}
		} catch (Exception e) {
			// keep the entries parsed so far
		}finally{
			System.gc();
		}
		return channelItems;
	}
}
