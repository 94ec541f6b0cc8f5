package com.bravalio.platform.android.chatsystem.model;

import org.json.JSONObject;

/**
 * A player's avatar: id, name, image and frame. The paddings place a shared avatar on a banner,
 * in ui units.
 */
public class ChatAvatar {
    private int avatarId;
    private String avatarName;
    private String avatarImg;       // 头像图片，AvatarResURL 下的文件名
    private String avatarBox;       // 头像框
    private int leftPadding;
    private int topPadding;

    public int getAvatarId() {
        return avatarId;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public String getAvatarBox() {
        return avatarBox;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    /**
     * Null gives null. Missing keys give -1 and "", so an avatar without an id never matches the
     * player's own.
     */
    public static ChatAvatar parseFromJSON(JSONObject object) {
        if (object == null) {
            return null;
        }
        ChatAvatar avatar = new ChatAvatar();
        avatar.avatarId = object.optInt("avatar_id", -1);
        avatar.avatarName = object.optString("avatar_name", "");
        avatar.avatarImg = object.optString("avatar_img", "");
        avatar.avatarBox = object.optString("avatar_box", "");
        avatar.leftPadding = object.optInt("left_padding", 0);
        avatar.topPadding = object.optInt("top_padding", 0);
        return avatar;
    }
}
