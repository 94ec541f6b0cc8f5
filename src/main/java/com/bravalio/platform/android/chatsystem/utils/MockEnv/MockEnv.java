/*
 * Simulates the game side of the chat bridge. callServer parses a JSON call of the form {method,
 * params} and builds the reply the game would send. answer posts that reply to the main thread 300
 * ms later, where it enters ChatSystem.callNative as if it came from the game. One shared instance
 * holds the handler and the running chat id counter.
 */
package com.bravalio.platform.android.chatsystem.utils.MockEnv;

import android.os.Handler;
import android.os.Looper;

import com.bravalio.platform.android.chatsystem.ChatSystem;

import org.json.JSONObject;

/**
 * Dev mode's stand-in for the game: it answers the chat's calls the way the game would, a moment
 * later, through ChatSystem.callNative. A sent message gets the next chat id and is marked reached;
 * a translation request gets the text back marked as mock.
 */
public class MockEnv {
    private static MockEnv mockEnv;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Increases by one per send or resend, so a resent message gets a new id: the first send is
     * answered with 1000000, the next with 1000001.
     */
    private long nextChatId = 1000000;

    public static MockEnv getDefault() {
        if (mockEnv == null) {
            mockEnv = new MockEnv();
        }
        return mockEnv;
    }

    public void callServer(String call) {
        try {
            JSONObject object = new JSONObject(call);
            // A call with no params object throws on the first params read below; the catch at the
            // end takes it, so that call gets no reply.
            JSONObject params = object.optJSONObject("params");
            // A missing method reads as an empty string; it and any other unlisted method match no
            // case and get no reply.
            switch (object.optString("method")) {
                case "sendMessage":
                case "resendMessage":
                    JSONObject sent = new JSONObject();
                    sent.put("channel_id", params.optInt("channel_id"));
                    sent.put("key", params.optString("key"));
                    sent.put("chat_id", nextChatId++);
                    // Both replies share one object and are posted in this order with the same
                    // delay, so sendMessage reaches callNative before messageReach.
                    answer("sendMessage", sent);
                    answer("messageReach", sent);
                    break;
                case "getTranslation":
                    JSONObject translated = new JSONObject();
                    translated.put("channel_id", params.optInt("channel_id"));
                    translated.put("chat_id", params.optLong("chat_id"));
                    // For chat_id 1000005 the translation reads "[mock] 1000005".
                    translated.put("translation", "[mock] " + params.optLong("chat_id"));
                    translated.put("translation_source", "MockEnv");
                    answer("getTranslation", translated);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON errors propagate to callServer's catch, which drops the whole call, including any reply
     * not yet posted.
     */
    private void answer(String method, JSONObject params) throws Exception {
        final JSONObject object = new JSONObject();
        object.put("method", method);
        object.put("params", params);
        // callNative always runs on the main looper, whatever thread called callServer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatSystem.callNative(object.toString());
            }
        }, 300);
    }
}
