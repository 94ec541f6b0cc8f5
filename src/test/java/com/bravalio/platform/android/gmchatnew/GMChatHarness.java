/*
 * Sets up one customer-service chat session for a test. It clears the chat's static state left by
 * earlier tests, redirects System.out so the printed UnitySendMessage lines can be searched,
 * starts PlatformServer from a JSON data file, opens the host example's game and points Xinyd at
 * that server. Tests then drive the chat with call(), which URL-encodes a method and params JSON,
 * hands it to GMChatSystem.callGMNative and waits for the UI and requests to settle. stop() must
 * run after each test to restore System.out and shut the server down.
 */
package com.bravalio.platform.android.gmchatnew;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeFlipperView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.stubs.HostExample;
import com.bravalio.stubs.PlatformServer;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Queue;
import java.util.Timer;

/** The server stand-in and the game, started as the host example does; the chat driven as the game and the player do. */
final class GMChatHarness {
    /**
     * The player id sent in setGMChatParams; the test server also keys the stored conversation by
     * it.
     */
    static final String PLAYER = "10001";

    final PlatformServer server = PlatformServer.start(0, new File("stubs/data/platform.json"));
    final Activity activity;
    /** What the plug-in printed, UnitySendMessage lines among it. */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Kept so that stop() can put the real stream back after the capture.
     */
    private final PrintStream systemOut = System.out;

    /**
     * The order matters: statics are cleared before the game opens, and output is captured before
     * Xinyd.init so that nothing printed from then on is missed.
     */
    GMChatHarness(int gameID) throws Exception {
        resetChat();
        System.setOut(new PrintStream(out, true));
        activity = HostExample.openGame();
        Xinyd.init(activity, gameID, "en_EN", server.baseUrl(), "u1");
    }

    /** The chat keeps its state in statics: what an earlier test's window left behind goes. */
    private static void resetChat() throws Exception {
        // Cancels the previous instance's timer so its scheduled work cannot run into this test,
        // then drops the singleton reference.
        GMChatSystem old = ReflectionHelpers.getStaticField(GMChatSystem.class, "gmChatSystem");
        if (old != null) {
            Timer timer = ReflectionHelpers.getField(old, "timer");
            if (timer != null) {
                timer.cancel();
            }
            ReflectionHelpers.setStaticField(GMChatSystem.class, "gmChatSystem", null);
        }
        // Clears every public field of MsgListViewModel that holds a LiveData, each read as a
        // static with get(null).
        for (Field field : MsgListViewModel.class.getFields()) {
            if (field.get(null) instanceof LiveData) {
                ((LiveData<?>) field.get(null)).clear();
            }
        }
        MsgListViewModel.msgList.clear();
        MsgListViewModel.msgIdSet.clear();
        EmojiConfig.clear();
        ((Queue<?>) ReflectionHelpers.getStaticField(NoticeFlipperView.class, "unreadNotice")).clear();
        // Resets the last send time to 0, so a time recorded by an earlier test is not carried
        // into this one.
        ReflectionHelpers.setStaticField(ChatMessageUtils.class, "lastSendTime", 0L);
        GMChatSystem.status = "pre-process";
    }

    void stop() {
        System.setOut(systemOut);
        server.stop();
    }

    /** One call of the game, URL-encoded as the engine sends it, then the UI and the requests settle. */
    void call(String method, String params) throws Exception {
        // Uri.encode escapes the quotes and braces, so callGMNative receives the encoded form
        // rather than raw JSON.
        GMChatSystem.callGMNative(Uri.encode("{\"method\":\"" + method + "\",\"params\":" + params + "}"));
        HostExample.settle();
    }

    void configure() throws Exception {
        // The three setup calls come before showChatView: constants with the player's bubble,
        // resources whose res_url points at the server's res/ path, and the essential player,
        // server and channel parameters.
        call("setChatConst", "{\"avatar_name\":\"Player One\",\"vip_level\":3,"
                + "\"chat_bubble\":{\"bubble_img\":\"bubble_4.9.png\",\"text_color\":\"#000000\",\"name_color\":\"#303030\"}}");
        call("setChatResources", "{\"res_url\":\"" + server.baseUrl() + "res/\",\"avatar_res_url\":\"\","
                + "\"emoji_groups\":[{\"id\":1,\"icon\":\"e1.png\",\"emojis\":[{\"id\":1,\"img\":\"e1.png\"}]}],"
                + "\"share_msg_groups\":[{\"type\":\"help_center\",\"content\":\"help\",\"title\":\"Help center\",\"desc\":\"Answers to common questions\"}]}");
        call("setGMChatParams", "{\"essential\":{\"player_id\":\"" + PLAYER + "\",\"server_id\":\"1\",\"channel\":\"common\"},"
                + "\"optional\":{\"scene\":\"settings\"}}");
    }

    /** Configures the chat, opens the window and returns it. */
    ChatMainView open(String showParams) throws Exception {
        configure();
        call("showChatView", showParams);
        return window();
    }

    ChatMainView window() {
        return GMChatSystem.getInstance().gmWindow;
    }

    /** The conversation as the server stand-in holds it. */
    List<JSONObject> stored() {
        // The conversation is looked up by the game id Xinyd.init left in Constant.gameID and by
        // PLAYER.
        return server.messages(String.valueOf(Constant.gameID), PLAYER);
    }

    /** The first view of that class under view, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested, then its children from left to
        // right, and the first match returns.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of every shown TextView under view, one a line. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        // isShown also requires every ancestor to be visible, so text under a hidden group is left
        // out even though the loop still walks into it.
        if (view.isShown() && view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
