package com.bravalio.platform.android.chatsystem.model.resource;

import android.graphics.Rect;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A chat bubble from setChatResources: its image, text and name colours, the colours of a quote
 * inside it and its edge padding. Colours stay strings, parsed where they are drawn.
 */
public class ChatBubble {
    public static String DEFAULT_REF_COLOR = "#3c3c3c";
    public static String DEFAULT_REF_NAME_COLOR = "#000bb0";
    public static String DEFAULT_REF_BG_COLOR = "#1E000000";
    public static String DEFAULT_REF_DEC_COLOR = "#33000000";
    public static String DEFAULT_TRL_COLOR = "#FF492a23";
    public static String DEFAULT_TEXT_COLOR = "#000000";

    private int bubbleId;
    private String bubbleImg;
    private boolean isLocal;        // true: 图片在 assets 中；false: 在 ResURL 下
    private String textColor = DEFAULT_TEXT_COLOR;
    private String nameColor = DEFAULT_TEXT_COLOR;
    private String refColor = DEFAULT_REF_COLOR;
    private String refNameColor = DEFAULT_REF_NAME_COLOR;
    private String refBgColor = DEFAULT_REF_BG_COLOR;
    private String refDecColor = DEFAULT_REF_DEC_COLOR;
    private String trlColor = DEFAULT_TRL_COLOR;
    private Rect edgePadding = new Rect(12, 12, 12, 12);

    public int getBubbleId() {
        return bubbleId;
    }

    public String getBubbleImg() {
        return bubbleImg;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getRefColor() {
        return refColor;
    }

    public String getRefNameColor() {
        return refNameColor;
    }

    public String getRefBgColor() {
        return refBgColor;
    }

    public String getRefDecColor() {
        return refDecColor;
    }

    public String getTrlColor() {
        return trlColor;
    }

    /**
     * Left, top, right and bottom padding inside the bubble image, in ui units, for a bubble on
     * the player's own side; the other side mirrors left and right.
     */
    public Rect getEdgePaddingRect() {
        return edgePadding;
    }

    /**
     * edge_padding is "left,top,right,bottom"; a missing or short value keeps 12 on every edge.
     */
    public static ChatBubble parseFromJSON(JSONObject object) {
        ChatBubble bubble = new ChatBubble();
        bubble.bubbleId = object.optInt("bubble_id", -1);
        bubble.bubbleImg = object.optString("bubble_img", "");
        bubble.isLocal = object.optInt("is_local", 0) == 1;
        bubble.textColor = object.optString("text_color", DEFAULT_TEXT_COLOR);
        bubble.nameColor = object.optString("name_color", DEFAULT_TEXT_COLOR);
        bubble.refColor = object.optString("ref_color", DEFAULT_REF_COLOR);
        bubble.refNameColor = object.optString("ref_name_color", DEFAULT_REF_NAME_COLOR);
        bubble.refBgColor = object.optString("ref_bg_color", DEFAULT_REF_BG_COLOR);
        bubble.refDecColor = object.optString("ref_dec_color", DEFAULT_REF_DEC_COLOR);
        bubble.trlColor = object.optString("trl_color", DEFAULT_TRL_COLOR);
        String[] padding = object.optString("edge_padding", "").split(",");
        if (padding.length == 4 && !TextUtils.isEmpty(padding[0].trim())) {
            bubble.edgePadding = new Rect(Integer.parseInt(padding[0].trim()), Integer.parseInt(padding[1].trim()),
                    Integer.parseInt(padding[2].trim()), Integer.parseInt(padding[3].trim()));
        }
        return bubble;
    }
}
