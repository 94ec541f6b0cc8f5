package com.bravalio.platform.android.chatsystem.model.message;

import org.json.JSONObject;

/**
 * What the plain banner kinds (fight report, single title, vote, arms, buff star, car) carry: a
 * background under ResURL, a title and a body.
 */
public class TextBanner {
    private String bannerBg = "";
    private String title = "";
    private String content = "";

    public String getBannerBg() {
        return bannerBg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Fills banner from {banner_bg, title, content} and returns it; null gives null.
     */
    public static <T extends TextBanner> T parseFromJSON(JSONObject object, T banner) {
        if (object == null) {
            return null;
        }
        TextBanner textBanner = banner;
        textBanner.bannerBg = object.optString("banner_bg", "");
        textBanner.title = object.optString("title", "");
        textBanner.content = object.optString("content", "");
        return banner;
    }
}
