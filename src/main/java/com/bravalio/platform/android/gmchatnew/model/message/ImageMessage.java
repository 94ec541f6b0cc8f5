/*
 * Holds an image's remote URL, local URL and pixel size, and converts them to and from a flat JSON
 * object. The JSON constructor and toJson use the same four keys, so a message written by toJson
 * can be read back by the JSON constructor.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ImageMessage {
    private String imgUrl;
    private int width;
    private int height;

    private String localUrl;

    public ImageMessage() {}

    public void setImgUrl(String url) {
        imgUrl = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int getHeight() {
        return height;
    }

    public void setLocalUrl(String url) {
        localUrl = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * A null object leaves both URLs null and the sizes 0. A non-null object with missing keys
     * gives empty strings and 0 instead, so a parsed message never has null URLs.
     */
    public ImageMessage(JSONObject message) {
        if (message == null) {
            return;
        }

        String imgUrl = message.optString("img_url", "");
        String localUrl = message.optString("local_url", "");
        int width = message.optInt("width", 0);
        int height = message.optInt("height", 0);

        setImgUrl(imgUrl);
        setLocalUrl(localUrl);
        setWidth(width);
        setHeight(height);
    }

    /**
     * With org.json, putting a null value removes the key, so URLs that were never set are left
     * out of the output rather than written as null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", getWidth());
            jsonObject.put("height", getHeight());
            jsonObject.put("img_url", getImgUrl());
            jsonObject.put("local_url", getLocalUrl());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return jsonObject;
    }
}
