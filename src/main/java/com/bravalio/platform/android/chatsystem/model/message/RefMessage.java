/*
 * Holds the message that a chat message quotes. parseFromJSON builds it from the game's
 * "ref_message" object, which ChatMessageUtils.parseMessage passes in, and falls back to a default
 * for each missing key. The setters let the quote bar's fields be changed after parsing.
 */
package com.bravalio.platform.android.chatsystem.model.message;

import org.json.JSONObject;

/**
 * The message a chat message replies to, as shown in its quote bar.
 */
public class RefMessage {
    /**
     * The value -1 is used both here and as the parse fallback, so a quote whose JSON has no
     * ref_chat_id keeps -1 rather than 0.
     */
    private long refChatId = -1;
    private int refChatType;
    private String name = "";
    private String content = "";
    private int expire;             // 1: 被引用的消息已过期，无法跳转

    public long getRefChatId() {
        return refChatId;
    }

    public void setRefChatId(long refChatId) {
        this.refChatId = refChatId;
    }

    public int getRefChatType() {
        return refChatType;
    }

    public void setRefChatType(int refChatType) {
        this.refChatType = refChatType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getExpire() {
        return expire;
    }

    /**
     * {ref_chat_id, ref_chat_type, name, content, expire}; null gives null.
     */
    public static RefMessage parseFromJSON(JSONObject object) {
        // A null object gives null, so a message without "ref_message" ends up with no quote at
        // all instead of an empty one.
        if (object == null) {
            return null;
        }
        RefMessage refMessage = new RefMessage();
        // If a key is missing, parsing falls back to id -1, type 0, empty name and content, and
        // expire 0, so a partial object still yields a complete quote.
        refMessage.refChatId = object.optLong("ref_chat_id", -1);
        refMessage.refChatType = object.optInt("ref_chat_type", 0);
        refMessage.name = object.optString("name", "");
        refMessage.content = object.optString("content", "");
        refMessage.expire = object.optInt("expire", 0);
        return refMessage;
    }
}
