/*
 * Describes a message that quotes an earlier chat message: the quoted message's id, type, sender,
 * text and share id. parseFromJSON builds it from "ref_"-prefixed keys and toJson writes the same
 * keys back. Setting the sender also sets the derived isFromUser flag, so the two stay consistent.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class RefMessage {
    private long refChatId;
    private MsgType refMsgType;
    private String sender;
    // 是否来自用户
    private boolean isFromUser;
    private String content;
    private long refShareId;

    public void setRefChatId(long id) {
        refChatId = id;
    }

    public long getRefChatId() {
        return refChatId;
    }

    public void setRefMsgType(MsgType type) {
        refMsgType = type;
    }

    public MsgType getRefMsgType() {
        return refMsgType;
    }

    /**
     * isFromUser is true only for the exact, case-sensitive sender "player". A null name throws a
     * NullPointerException here.
     */
    public void setSender(String name) {
        sender = name;
        isFromUser = sender.equals("player");
    }

    public String getSender() {
        return sender;
    }

    public void setContent(String text) {
        content = text;
    }

    public String getContent() {
        return content;
    }

    public long getRefShareId() {
        return refShareId;
    }

    public void setRefShareId(long refShareId) {
        this.refShareId = refShareId;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    /**
     * Returns null only for null input. Otherwise it always returns an object, filling absent
     * fields with defaults.
     */
    public static RefMessage parseFromJSON(JSONObject message) {
        if (message == null) {
            return null;
        }

        // A missing "ref_id" gives -1 and a missing "ref_share_id" gives 0. A missing
        // "ref_msg_format" falls back to the string value of MsgType.TEXT before the lookup.
        long refChatId = message.optLong("ref_id", -1);
        MsgType refMsgType = MsgType.getByStrValue(message.optString("ref_msg_format", MsgType.TEXT.getStrValue()));
        String sender = message.optString("ref_sender", "");
        String content = message.optString("ref_desc", "");
        long refShareId = message.optLong("ref_share_id");

        RefMessage refMsg = new RefMessage();
        refMsg.setRefChatId(refChatId);
        refMsg.setRefMsgType(refMsgType);
        // The sender defaults to an empty string, so setSender never receives null on this path
        // and isFromUser comes out false.
        refMsg.setSender(sender);
        refMsg.setContent(content);
        refMsg.setRefShareId(refShareId);

        return refMsg;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // The keys are put in order, so if one put throws, the keys before it stay in the returned
        // object and the exception is only logged.
        try {
            jsonObject.put("ref_id", getRefChatId());
            jsonObject.put("ref_sender", getSender());
            jsonObject.put("ref_desc", getContent());
            jsonObject.put("ref_msg_format", getRefMsgType().getStrValue());
            jsonObject.put("ref_share_id", getRefShareId());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return jsonObject;
    }
}
