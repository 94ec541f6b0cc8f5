/*
 * Pairs each message kind with the msg_format string that ChatMessage parses and an int code, and
 * looks kinds up by either value.
 */
package com.bravalio.platform.android.gmchatnew.model;

public enum MsgType {
    TEXT("text", 0),
    IMG("img", 1),
    STORYLINE_NEW("storyline_new", 2),
    STORYLINE_NEW_REPLY("storyline_new_reply", 3),
    QUESTION_ANSWER("question_answer", 4),
    QUESTION_ANSWER_REPLAY("question_answer_ask", 5),
    JUDGEMENT("feedback_score", 6),
    SHARE_GIFTBAG("giftbag", 7),
    SHARE_ACTIVITY("activity", 8),
    SHARE_INFO_CENTER("info_center_new", 9),
    SHARE_HELP_CENTER("help_center", 10),
    FORM_ANSWER("form_answer", 11);

    private String strValue;
    private int intValue;

    MsgType(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public String getStrValue() {
        return strValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * Unknown codes return null, so callers must check; the string lookup below falls back to TEXT
     * instead.
     */
    public static MsgType getByIntValue(int intValue){
        for (MsgType tag : values()) {
            if (tag.intValue == intValue) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive; a null or unknown string yields TEXT, since equals on
     * null is false.
     */
    public static MsgType getByStrValue(String strValue){
        for (MsgType tag : values()) {
            if (tag.strValue.equals(strValue)) {
                return tag;
            }
        }
        return MsgType.TEXT;
    }
}
