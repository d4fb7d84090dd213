package com.ixlatia.lznews.http.json;

import android.content.Context;

import com.ixlatia.lznews.bean.ServiceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceListJson extends JsonPacket {

    public static ServiceListJson serviceListJson = null;

    public List<ServiceItem> serviceModles = new ArrayList<ServiceItem>();

    public ServiceListJson(Context context) {
        super(context);
    }

    /**
     * Lazily creates one shared parser; two threads calling at once can each create one.
     */
    public static ServiceListJson instance(Context context) {
        if (serviceListJson == null) {
            serviceListJson = new ServiceListJson(context);
        }
        return serviceListJson;
    }

    /**
     * Fills a new list on every call, so a list returned by an earlier call stays as it was.
     * Returns null for null or empty input, an empty list for an empty array, and the items read
     * so far if parsing fails partway.
     */
    public List<ServiceItem> readJsonServiceListModles(String jsonString) {
        serviceModles = new ArrayList<ServiceItem>();
        if (jsonString == null || jsonString.equals("")) {
            System.gc();
            return null;
        }
        try {
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ServiceItem modle = readJsonServiceModle(object);
                serviceModles.add(modle);
            }
        } catch (Exception e) {
            return serviceModles;
        } finally {
            System.gc();
        }
        return serviceModles;
    }

    /**
     * Any exception from the field reads propagates to the caller, which stops the loop there.
     */
    private ServiceItem readJsonServiceModle(JSONObject object) throws Exception {
        String icon = getString("icon", object);
        String name = getString("name", object);
        String url = getString("url", object);
        String modle_id = getString("modle_id", object);
        String id = getString("id", object);

        ServiceItem serviceItem = new ServiceItem();
        serviceItem.setIcon(icon);
        serviceItem.setName(name);
        serviceItem.setUrl(url);
        serviceItem.setModle_id(modle_id);
        serviceItem.setId(id);
        return serviceItem;
    }


}
