/*
 * Holds a banner that the message lays out itself. parseFromJSON reads the background and passes
 * each picture entry and text entry to ImageIcon.parseFromJSON and ContentText.parseFromJSON,
 * keeping their array order.
 */
package com.bravalio.platform.android.chatsystem.model.message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A banner laid out by the message itself: a background from a full URL, up to three pictures and
 * three text blocks.
 */
public class HtmlImgBanner {
    private String bannerBg = "";
    private List<ImageIcon> iconArray = new ArrayList<>();
    private List<ContentText> contentArray = new ArrayList<>();

    public String getBannerBg() {
        return bannerBg;
    }

    public List<ImageIcon> getIconArray() {
        return iconArray;
    }

    public List<ContentText> getContentArray() {
        return contentArray;
    }

    /**
     * {banner_bg, icon_array: [ImageIcon], content_array: [ContentText]}; null gives null.
     */
    public static HtmlImgBanner parseFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        HtmlImgBanner banner = new HtmlImgBanner();
        banner.bannerBg = object.optString("banner_bg", "");
        JSONArray icons = object.optJSONArray("icon_array");
        // A missing array leaves its list empty. Entries that are not objects are skipped, and
        // every object entry is kept.
        for (int i = 0; icons != null && i < icons.length(); i++) {
            if (icons.optJSONObject(i) != null) {
                banner.iconArray.add(ImageIcon.parseFromJSON(icons.optJSONObject(i)));
            }
        }
        JSONArray texts = object.optJSONArray("content_array");
        for (int i = 0; texts != null && i < texts.length(); i++) {
            if (texts.optJSONObject(i) != null) {
                banner.contentArray.add(ContentText.parseFromJSON(texts.optJSONObject(i)));
            }
        }
        return banner;
    }
}
