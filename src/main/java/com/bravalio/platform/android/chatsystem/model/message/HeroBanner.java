/*
 * Holds a shared hero banner's strings and its buff list, built only through parseFromJSON from
 * the message's JSON. Every string field falls back to an empty string, so views can test for
 * emptiness instead of null. HeroBuff is the buff entry and is filled by the same parser.
 */
package com.bravalio.platform.android.chatsystem.model.message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A shared hero: background, portrait (under AvatarResURL), title with icon, then either the
 * name or level and quality, and up to three buffs.
 */
public class HeroBanner {
    private String bannerBg = "";
    private String heroImg = "";
    private String heroTitleIcon = "";
    private String heroTitle = "";
    private String heroName = "";
    private String heroLevel = "";
    private String heroQuality = "";
    /**
     * Starts empty and only parseFromJSON appends to it; the getter hands out this same list.
     */
    private ArrayList<HeroBuff> heroBuffs = new ArrayList<>();

    /**
     * Its fields are private with no setters, so only the outer parser fills them.
     */
    public static class HeroBuff {
        private String icon;
        private String name;
        private String value;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public String getBannerBg() {
        return bannerBg;
    }

    public String getHeroImg() {
        return heroImg;
    }

    public String getHeroTitleIcon() {
        return heroTitleIcon;
    }

    public String getHeroTitle() {
        return heroTitle;
    }

    public String getHeroName() {
        return heroName;
    }

    public String getHeroLevel() {
        return heroLevel;
    }

    public String getHeroQuality() {
        return heroQuality;
    }

    public ArrayList<HeroBuff> getHeroBuffs() {
        return heroBuffs;
    }

    /**
     * {banner_bg, hero_img, hero_title_icon, hero_title, hero_name, hero_level, hero_quality,
     * hero_buffs: [{icon, name, value}]}; null gives null.
     */
    public static HeroBanner parseFromJSON(JSONObject object) {
        // A null object yields no banner at all, rather than an empty one.
        if (object == null) {
            return null;
        }
        HeroBanner banner = new HeroBanner();
        banner.bannerBg = object.optString("banner_bg", "");
        banner.heroImg = object.optString("hero_img", "");
        banner.heroTitleIcon = object.optString("hero_title_icon", "");
        banner.heroTitle = object.optString("hero_title", "");
        banner.heroName = object.optString("hero_name", "");
        banner.heroLevel = object.optString("hero_level", "");
        banner.heroQuality = object.optString("hero_quality", "");
        JSONArray buffs = object.optJSONArray("hero_buffs");
        // The null check sits in the loop condition, so a missing or non-array hero_buffs leaves
        // the list empty. Entries that are not objects are skipped, and every object entry is kept
        // in array order.
        for (int i = 0; buffs != null && i < buffs.length(); i++) {
            JSONObject buffJSON = buffs.optJSONObject(i);
            if (buffJSON != null) {
                HeroBuff buff = new HeroBuff();
                // A buff missing any of these keys gets an empty string for it.
                buff.icon = buffJSON.optString("icon", "");
                buff.name = buffJSON.optString("name", "");
                buff.value = buffJSON.optString("value", "");
                banner.heroBuffs.add(buff);
            }
        }
        return banner;
    }
}
