package com.bravalio.platform.android.chatsystem.model.message;

import org.json.JSONObject;

/**
 * A special banner: an icon from a full URL, a title and a two-line body.
 */
public class SpecialBanner {
    private String bannerIconUrl = "";
    private String bannerTitle = "";
    private String bannerContent = "";

    public String getBannerIconUrl() {
        return bannerIconUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerContent() {
        return bannerContent;
    }

    /**
     * {banner_icon_url, banner_title, banner_content}; null gives null.
     */
    public static SpecialBanner parseFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        SpecialBanner banner = new SpecialBanner();
        banner.bannerIconUrl = object.optString("banner_icon_url", "");
        banner.bannerTitle = object.optString("banner_title", "");
        banner.bannerContent = object.optString("banner_content", "");
        return banner;
    }
}
