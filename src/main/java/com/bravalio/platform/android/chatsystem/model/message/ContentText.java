package com.bravalio.platform.android.chatsystem.model.message;

import org.json.JSONObject;

/**
 * A text block of an HtmlImgBanner (chat markup), placed by left and top in ui units.
 */
public class ContentText {
    private String content;
    private int left;
    private int top;
    private int width;
    private int maxLine;
    private int fontSize;

    public String getContent() {
        return content;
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

    public int getMaxLine() {
        return maxLine;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * {content, left, top, width, max_line, font_size}; max_line 2 and font_size 33 by default.
     */
    public static ContentText parseFromJSON(JSONObject object) {
        ContentText text = new ContentText();
        text.content = object.optString("content", "");
        text.left = object.optInt("left", 0);
        text.top = object.optInt("top", 0);
        text.width = object.optInt("width", 475);
        text.maxLine = object.optInt("max_line", 2);
        text.fontSize = object.optInt("font_size", 33);
        return text;
    }
}
