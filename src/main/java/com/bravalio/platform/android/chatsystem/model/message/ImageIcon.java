package com.bravalio.platform.android.chatsystem.model.message;

import org.json.JSONObject;

/**
 * A picture of an HtmlImgBanner, from a full URL, placed by left and top in ui units.
 */
public class ImageIcon {
    private String img;
    private int left;
    private int top;
    private int width;
    private int height;

    public String getImg() {
        return img;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * {img, left, top, width, height}.
     */
    public static ImageIcon parseFromJSON(JSONObject object) {
        ImageIcon icon = new ImageIcon();
        icon.img = object.optString("img", "");
        icon.left = object.optInt("left", 0);
        icon.top = object.optInt("top", 0);
        icon.width = object.optInt("width", 0);
        icon.height = object.optInt("height", 0);
        return icon;
    }
}
