/*
 * Stand-in for the mPaaS push SDK's BDataBean: the fields of a message payload JSON (title,
 * content, iconUrl, imageUrl, pushStyle 0 plain / 1 big text / 2 big with images, url, params).
 * Each is read with optString/optInt; params is the text of its value (a JSON object stays JSON);
 * null or invalid JSON gives an empty bean.
 */
package com.alipay.pushsdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BDataBean {
    private final JSONObject json;

    private BDataBean(JSONObject json) {
        this.json = json;
    }

    public static BDataBean create(String data) {
        try {
            return new BDataBean(new JSONObject(data));
        } catch (JSONException | NullPointerException e) {
            return new BDataBean(new JSONObject());
        }
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getImageUrl() {
        return json.optString("imageUrl");
    }

    public int getPushStyle() {
        return json.optInt("pushStyle");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public String getParams() {
        return json.optString("params");
    }
}
