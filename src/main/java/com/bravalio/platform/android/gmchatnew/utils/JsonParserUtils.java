/*
 * Turns two server JSON replies into Java collections: a list of chat messages, and a map from the
 * client-side message id to the server's send result. Both catch JSONException, log it through
 * SDKLog and return what was built up to that point.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.SendMsgResponse;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtils {

    /**
     * Null data or a missing "msg_data_list" gives null, while an empty array gives an empty list;
     * messages whose isExpired() is true are dropped.
     */
    public static ArrayList<ChatMessage> parseMsgList(JSONObject data) {
        if (data == null) {
            return null;
        }

        ArrayList<ChatMessage> ret = new ArrayList<>();
        try {
            JSONArray msgList = data.optJSONArray("msg_data_list");
            if (msgList == null) {
                return null;
            }

            for (int i = 0; i < msgList.length(); ++i) {
                JSONObject msgObject = (JSONObject) msgList.get(i);
                ChatMessage message = new ChatMessage(msgObject);
                if (!message.isExpired()) {
                    ret.add(message);
                }
            }
        } catch (JSONException e) {
            SDKLog.writeExceptionLog(e);
        }
        return ret;
    }

    /**
     * data must not be null. Entries are keyed by sdk_msg_id with missing fields read as 0, so two
     * entries sharing an sdk_msg_id keep only the later one; a missing "msg_id_list" yields an
     * empty map.
     */
    public static HashMap<Long, SendMsgResponse> parseMsgIdMap(JSONObject data) {
        HashMap<Long, SendMsgResponse> ret = new HashMap<>();
        try {
            JSONArray msgList = data.getJSONArray("msg_id_list");
            for (int i = 0; i < msgList.length(); ++i) {
                JSONObject curObj = (JSONObject) msgList.get(i);
                long msgId = curObj.optLong("msg_id");
                long sdkMsgId = curObj.optLong("sdk_msg_id");
                long sendTime = curObj.optLong("send_time");
                ret.put(sdkMsgId, new SendMsgResponse(msgId, sendTime));
            }
        } catch (JSONException e) {
            SDKLog.writeExceptionLog(e);
        }
        return ret;
    }
}
