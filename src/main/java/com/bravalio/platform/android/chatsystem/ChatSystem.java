/*
 * Bridges a Unity game and a native Android chat view, all through static state. Unity sends
 * URL-encoded JSON of the form {"method", "params"} to callNative. callNative moves to the UI
 * thread, decodes the text and dispatches by method name to handlers that update the chat model
 * classes or post numbered EventBus events for the views. In the other direction, the view side
 * calls the *CallUnity methods, which wrap their fields in the same envelope and hand it to
 * nativeCallUnity. initChatSystem creates the one ChatMainView that show/hide, resizing, the
 * setting view and screenshots then act on; clearAndInit resets the model but keeps that view.
 * Read-status reports are batched per channel in a ReadStatusCache before they reach Unity.
 */
package com.bravalio.platform.android.chatsystem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.chatsystem.model.message.RefMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EmojiConfig;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.utils.KeyboardHeightProvider;
import com.bravalio.platform.android.chatsystem.utils.KeyboardHeightProviderApi30;
import com.bravalio.platform.android.chatsystem.utils.MockEnv.MockEnv;
import com.bravalio.platform.android.chatsystem.viewmodel.ListViewViewModel;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSystem {
    /**
     * The single root chat view. It is created once, by the first initChatSystem call, and never
     * replaced. showChatSettingView, hideChatSettingView, onScreenResize and getScreenShot use it
     * without a null check, so initChatSystem must run before them.
     */
    public static ChatMainView mChatMainView;
    /**
     * Flipped only by the Runnable in showOrHideChatView, and only while mChatMainView exists.
     * Callers should use isShown(), which also requires the view to exist.
     */
    public static boolean isShown = false;
    /**
     * True only when the last hide was requested with closeChat true. Showing the view again
     * resets it to false.
     */
    private static boolean closed = false;
    public static byte[] screenShotArr;
    /**
     * When true, nativeCallUnity also passes each outgoing envelope to MockEnv, so the chat can be
     * exercised without a Unity side.
     */
    private static boolean devMode = false;
    public static String VERSION_CODE = "1.241106.1";
    /**
     * Created lazily by initKeyboardListener on the old-API path and kept for the life of the
     * process.
     */
    private static KeyboardHeightProvider keyboardHeightProvider;
    /**
     * Created and registered at most once; the null check in initKeyboardListener keeps repeated
     * calls from adding a second listener.
     */
    private static KeyboardHeightProvider.OnKeyboardChangedListener onKeyboardChangedListener;
    /**
     * Set by initKeyboardListener(1) and never reset to false, so once enabled, later calls with
     * another flag still pick the API 30 path on devices that support it.
     */
    private static boolean useNewKeyboardApi = false;

    /**
     * The first call creates mChatMainView and adds it to the activity's content; every call
     * builds the chat inside it again.
     */
    public static void initChatSystem(Activity activity, int viewWidth, int height, int marginTop) {
        ChatSystemUtils.log("ChatSystem Version: " + VERSION_CODE);
        XinydUtils.logD("initChatSystem height: " + height + ", marginsTop: " + marginTop);

        // Subscribers from an earlier build are dropped before initView runs, so a repeated init
        // doesn't leave old views listening next to the new ones.
        EventBus.getDefault().clear();
        ListViewViewModel.clear();

        // Stored globally so that other utilities can size content to the chat width.
        ChatSystemUtils.viewWidth = viewWidth;
        // Only the first call adds the view to an activity. Later calls reuse that view even if
        // they pass a different activity.
        if (mChatMainView == null) {
            mChatMainView = new ChatMainView(activity);
            activity.addContentView(mChatMainView, new FrameLayout.LayoutParams(viewWidth, height));
        }
        if (mChatMainView != null) {
            mChatMainView.initView();
        }
        ChatViewManager.setTop(marginTop);
        ChatViewManager.setHeight(height);
        // The params used in addContentView carry no margin, so they are replaced here. Example:
        // viewWidth 720, height 1000, marginTop 80 gives a view 720 wide and 1000 tall, centred
        // horizontally, whose top sits 80 px down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, height);
        params.setMargins(0, marginTop, 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mChatMainView.setLayoutParams(params);
        mChatMainView.setBackgroundColor(Color.rgb(32, 32, 32));
        // Both helpers get the activity again on every init, so they follow the activity passed
        // most recently.
        ChatImagePreviewer.init(activity);
        ChatContentSelector.init(activity);
    }

    /**
     * Toggles the view without the closeChat side effects, which means it neither clears the
     * unread tag nor sets closed.
     */
    public static void showOrHideChatView() {
        showOrHideChatView(false);
    }

    /**
     * Each call flips the view between shown and hidden. Showing makes it visible and posts event
     * 10, plus 102 when closeChat is true. Hiding makes it invisible, posts 110, hides the input,
     * and with closeChat true clears the current unread tag and marks the chat closed. If
     * mChatMainView is null nothing changes, including isShown.
     */
    public static void showOrHideChatView(boolean closeChat) {
        // isShown is read when the Runnable runs, not when this method is called. Two quick calls
        // therefore toggle twice and leave the view as it was.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSystemUtils.log("show or hide " + isShown);
                if (mChatMainView != null) {
                    if (!isShown) {
                        closed = false;
                        mChatMainView.setVisibility(View.VISIBLE);
                        EventBus.getDefault().postMessage(10, null);
                        if (closeChat) {
                            EventBus.getDefault().postMessage(102, null);
                        }
                    } else {
                        mChatMainView.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().postMessage(110, null);
                        if (closeChat) {
                            ChatSystemStatus.clearCurrentUnreadTag();
                        }
                        closed = closeChat;
                        ChatViewManager.hideInput();
                    }
                    isShown = !isShown;
                }
            }
        });
    }

    /**
     * Returns false before initChatSystem even if the flag were somehow true, because the view
     * must exist as well.
     */
    public static boolean isShown() {
        return mChatMainView != null && isShown;
    }

    public static boolean isClosed() {
        return closed;
    }

    /**
     * Entry point for Unity. content must percent-decode to a JSON object with a string "method"
     * and an optional object "params". Example: {"method":"onTyping","params":{"channel_id":3}}
     * reaches onTyping, which sets the typing channel to 3.
     */
    public static void callNative(final String content) {
        // Unity calls from its own thread; the chat's state and views belong to the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callNative(content);
                }
            });
            return;
        }
        String decoded = Uri.decode(content);
        try {
            JSONObject object = new JSONObject(decoded);
            String method = object.optString("method", "");
            // params is null when the key is missing or is not an object. Handlers that read it
            // then throw NullPointerException, which the catch below logs and reports back to
            // Unity.
            JSONObject params = object.optJSONObject("params");
            XinydUtils.logD("callNative method: " + method);
            // A method name that matches no case is ignored without an error; only the logD line
            // above records it.
            switch (method) {
                case "setChatConst":
                    setChatConst(params);
                    break;
                case "setChatResources":
                    setChatResources(params);
                    break;
                case "setChannels":
                    setChannels(params);
                    break;
                case "pushMessages":
                    pushMessages(params);
                    break;
                case "pushAllMessages":
                    pushAllMessages(params);
                    break;
                case "sendMessage":
                    sendMessage(params);
                    break;
                case "pullMessages":
                    pullMessages(params);
                    break;
                case "clearMessages":
                    clearMessages(params);
                    break;
                case "changeChannel":
                    changeChannel(params);
                    break;
                case "setChatInput":
                    setChatInput(params);
                    break;
                case "addInputText":
                    addInputText(params);
                    break;
                case "messageReach":
                    messageReach(params);
                    break;
                case "atPlayer":
                    atPlayer(params);
                    break;
                case "showChannelView":
                    showChannelView(params);
                    break;
                case "hideChannelView":
                    hideChannelView(params);
                    break;
                case "getTranslation":
                    getTranslation(params);
                    break;
                case "onTyping":
                    onTyping(params);
                    break;
                case "deleteChannel":
                    deleteChannel(params);
                    break;
                case "setDefaultEmojis":
                    setDefaultEmojis(params);
                    break;
                case "openRedPacket":
                    openRedPacket(params);
                    break;
                case "showTipView":
                    showTipView(params);
                    break;
                case "updateAllUnreadInfos":
                    updateAllUnreadInfos(params);
                    break;
                case "updateUnreadInfo":
                    updateUnreadInfo(params);
                    break;
                case "showOrHideTranslation":
                    showOrHideTranslation(params);
                    break;
                case "clearAndInit":
                    clearAndInit();
                    break;
                case "watchShareSend":
                    watchShareSend(params);
                    break;
                case "setResponseTip":
                    setResponseTip(params);
                    break;
                case "setChatTabs":
                    setChatTabs(params);
                    break;
                case "checkIfSend":
                    checkIfSend(params);
                    break;
                case "onScreenResize":
                    onScreenResize(params);
                    break;
                case "setRedPacketTip":
                    setRedPacketTip(params);
                    break;
                case "setMutedChannels":
                    setMutedChannels(params);
                    break;
                case "setChannelTag":
                    setChannelTag(params);
                    break;
                case "showChatSettingView":
                    showChatSettingView();
                    break;
                case "hideChatSettingView":
                    hideChatSettingView();
                    break;
                case "setFontSizeLevel":
                    setFontSizeLevel(params);
                    break;
                case "showChannelLoadingView":
                    showChannelLoadingView(params);
                    break;
            }
        } catch (Exception e) {
            ChatSystemUtils.log("Invalid Chat Method！---> " + decoded);
            SDKLog.writeTOFileLog(e, "SDK_CRASH_LOG");
            errorLogCallUnity(Log.getStackTraceString(e));
        }

    }

    /**
     * A missing font_size_level gives 0 from optInt. The level is stored before event 111 is
     * posted, so listeners see the new value.
     */
    public static void setFontSizeLevel(JSONObject params) {
        try {
            ChatConst.setFontSizeLevel(params.optInt("font_size_level"));
            EventBus.getDefault().postMessage(111, params);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Forwards params unchanged as event 112 for the views to interpret.
     */
    public static void showChannelLoadingView(JSONObject params) {
        try {
            EventBus.getDefault().postMessage(112, params);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Wraps method and params in the same {"method","params"} envelope that callNative reads and
     * sends it to the Unity object "XYDSDK", method "ChatCallFunc". Any exception is printed and
     * swallowed, so callers are never told that a send failed.
     */
    public static void nativeCallUnity(String method, JSONObject params) {
        try {
            JSONObject object = new JSONObject();
            object.put("method", method);
            object.put("params", params);
            XinydUtils.logD("call unity: " + object.toString());
            UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", object.toString());
            if (devMode) {
                MockEnv.getDefault().callServer(object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDevMode(boolean dev) {
        devMode = dev;
    }

    /**
     * With flag 1 on API 30 or newer, keyboard changes come through one listener registered with
     * KeyboardHeightProviderApi30. Otherwise a KeyboardHeightProvider is built once for
     * Constant.activity. Both paths are guarded, so calling this again does not register twice.
     */
    public static void initKeyboardListener(int flag) {
        if (flag == 1) {
            useNewKeyboardApi = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && useNewKeyboardApi) {
            ChatSystemUtils.log("use new keyboard api");
            if (onKeyboardChangedListener == null) {
                onKeyboardChangedListener = new KeyboardHeightProvider.OnKeyboardChangedListener() {
                    @Override
                    public void onKeyboardOpen(int height) {
                        ChatSystemStatus.hideEmojiView();
                        ChatSystemStatus.setKeyboardHeight(height);
                        ChatViewManager.setVisibleHeightApi30(height);
                        EventBus.getDefault().postMessage(3, null);
                    }

                    @Override
                    public void onKeyboardClosed() {
                        // A stored height of 0 is what onTypingCallUnity reports as keyboard
                        // false.
                        ChatSystemStatus.setKeyboardHeight(0);
                        ChatViewManager.onKeyboardHide();
                        EventBus.getDefault().postMessage(3, null);
                    }
                };
                KeyboardHeightProviderApi30.addKeyboardListener(onKeyboardChangedListener);
            }
        } else {
            ChatSystemUtils.log("use old keyboard api");
            if (keyboardHeightProvider == null) {
                // Uses whatever mChatMainView holds at this moment; since the view is never
                // rebuilt, calling this after initChatSystem ties the provider to the live view.
                keyboardHeightProvider = new KeyboardHeightProvider(Constant.activity, Constant.activity.getWindowManager(), mChatMainView, null);
            }
        }
    }

    /**
     * This handler and the ones that follow, up to getTranslation, pass params unchanged to the
     * model class; any checks on the fields happen there.
     */
    public static void setChatConst(JSONObject params) {
        ChatConst.setChatConst(params);
    }

    public static void setChatResources(JSONObject params) {
        ChatResources.setChatResources(params);
    }

    public static void setChatTabs(JSONObject params) {
        ChatTabManager.setChatTabs(params);
    }

    public static void setChannels(JSONObject params) {
        ChatChannelUtils.setChannels(params);
    }


    public static void pushAllMessages(JSONObject params) {
        ChatMessageUtils.pushAllMessages(params);
    }

    public static void pushMessages(JSONObject params) {
        ChatMessageUtils.pushMessages(params);
    }

    public static void sendMessage(JSONObject params) {
        XinydUtils.logD("sendMessage: " + params);
        ChatMessageUtils.sendMessage(params);
    }

    public static void pullMessages(JSONObject params) {
        ChatMessageUtils.pullMessages(params);
    }

    public static void clearMessages(JSONObject params) {
        ChatMessageUtils.clearMessages(params);
    }

    public static void messageReach(JSONObject params) {
        ChatMessageUtils.messageReach(params);
    }

    public static void getTranslation(JSONObject params) {
        ChatMessageUtils.getTranslation(params);
    }

    /**
     * Applies each object in status_list in order and skips entries that are not objects. A
     * missing list changes nothing.
     */
    public static void setChatInput(JSONObject params) {
        JSONArray jsonArray = params.optJSONArray("status_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    ChatInputManager.setChatInput(json);
                }
            }
        }
    }

    /**
     * Posts params as event 5 unchanged. atPlayer reuses event 5 with is_at set, so listeners can
     * tell the two apart.
     */
    public static void addInputText(JSONObject params) {
        EventBus.getDefault().postMessage(5, params);
    }

    /**
     * channel_id falls back to -2 when missing. active defaults to 1, which switches the current
     * channel; any other value, such as 0, goes to the private-channel path instead.
     */
    public static void changeChannel(final JSONObject params) {
        int channelId = params.optInt("channel_id", -2);
        int active = params.optInt("active", 1);
        if (active == 1) {
            ChatSystemStatus.changeCurChannel(channelId);
        } else {
            ChatSystemStatus.changePrivateChannel(channelId);
        }
    }

    /**
     * State is updated first, then event 5 carries {"text": name, "is_at": true} to the input. A
     * missing name gives "" in both places.
     */
    public static void atPlayer(final JSONObject params) {
        String playerName = params.optString("name", "");
        ChatSystemStatus.atPlayer(playerName);

        try {
            JSONObject object = new JSONObject();
            object.put("text", playerName);
            object.put("is_at", true);
            EventBus.getDefault().postMessage(5, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showChannelView(JSONObject params) {
        ChatSystemStatus.showChannelView();

    }

    public static void hideChannelView(JSONObject params) {
        ChatSystemStatus.hideChannelView();
    }


    /**
     * A missing channel_id stores -2 as the typing channel.
     */
    public static void onTyping(JSONObject params) {
        ChatSystemStatus.setTypingChannelId(params.optInt("channel_id", -2));
    }

    /**
     * A missing channel_id asks ChatChannelUtils to remove channel -2.
     */
    public static void deleteChannel(JSONObject params) {
        int channelId = params.optInt("channel_id", -2);
        ChatChannelUtils.removeChannel(channelId);
    }

    /**
     * Marks the message clicked only if it exists, is of type RED_PACKET and has red-packet data.
     * Event 10 is posted whenever channelId is the current channel, even if nothing was marked.
     * Example: current channel 5 with an unknown chat_id still refreshes the view.
     */
    public static void openRedPacket(JSONObject params) {
        int channelId = params.optInt("channel_id", -2);
        long chatId = params.optLong("chat_id", -1);
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);
        if (chatChannel != null) {
            ChatMessage chatMessage = chatChannel.getChatMessageFromId(chatId);
            if (chatMessage != null && chatMessage.getChatType() == ChatMessage.RED_PACKET
                    && chatMessage.getRedPacket() != null) {
                chatMessage.getRedPacket().setIsClicked(1);
            }
        }
        if (ChatSystemStatus.getCurChannelId() == channelId) {
            EventBus.getDefault().postMessage(10, null);
        }
    }

    public static void setDefaultEmojis(JSONObject params) {
        EmojiConfig.setDefaultEmojis(params);
    }


    public static void updateUnreadInfo(JSONObject params) {
        ChatChannelUtils.updateUnreadInfo(params);
    }

    public static void updateAllUnreadInfos(JSONObject params) {
        ChatChannelUtils.updateAllUnreadInfos(params);
    }


    /**
     * if_show defaults to 1, so a missing key shows translations; any value other than 1 hides
     * them.
     */
    public static void showOrHideTranslation(JSONObject params) {
        int ifShow = params.optInt("if_show", 1);
        ChatSystemStatus.showOrHideTranslation(ifShow == 1);
    }

    /**
     * Module state is reset before EventBus is cleared. The views are then built again, so they
     * listen anew.
     */
    public static void clearAndInit() {
        ChatSystemStatus.clear();
        ChatChannelUtils.clear();
        EmojiConfig.clear();
        ChatMessageUtils.clear();
        ChatInputManager.clear();
        ChatTabManager.clear();

        EventBus.getDefault().clear();
        ListViewViewModel.clear();

        // Only the model and the listeners are reset here. isShown, closed, the keyboard listeners
        // and the view's layout are kept as they were.
        if (mChatMainView != null) {
            mChatMainView.initView();
        }
    }

    /**
     * A missing channel_id gives -1 and a missing text gives "". Input is allowed only when
     * can_input is exactly 1.
     */
    public static void watchShareSend(JSONObject params) {
        int channelId = params.optInt("channel_id", -1);
        String content = params.optString("text", "");
        int canInput = params.optInt("can_input", 0);
        ChatSystemStatus.setWatchShareSend(channelId, content, canInput == 1);

    }

    /**
     * Icon and tip are set together and default to "" when missing. Event 19 is posted even when
     * the channel is not found.
     */
    public static void setResponseTip(JSONObject params) {
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(params.optInt("channel_id", -1));
        if (chatChannel != null) {
            String iconUrl = params.optString("icon", "");
            String text = params.optString("tip", "");
            chatChannel.setResponseIcon(iconUrl);
            chatChannel.setResponseTip(text);
        }
        EventBus.getDefault().postMessage(19, null);
    }

    /**
     * Handles Unity's answer to checkIfSendCallUnity. Only if_send 1 sends the channel's waiting
     * pay message and clears the input; any other answer leaves both untouched.
     */
    public static void checkIfSend(JSONObject params) {
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(params.optInt("channel_id", -1));
        if (chatChannel != null) {
            int ifSend = params.optInt("if_send", 0);
            if (ifSend == 1) {
                chatChannel.sendWaitPayMessage();
                ChatInputManager.clearInput();
            }
        }
    }

    /**
     * A height of 0 or less, including a missing key, is ignored.
     */
    public static void onScreenResize(JSONObject params) {
        int height = params.optInt("height", 0);
        ChatSystemUtils.log("On Screen Resize: " + height);
        if (height > 0) {
            ChatViewManager.setHeight(height);
            // Only resize the view when the view manager accepted the new height
            if (ChatViewManager.getHeight() == height) {
                // The existing layout params are changed in place, so the top margin and centring
                // set by initChatSystem stay. Example: height 900 accepted by ChatViewManager
                // makes the view 900 tall while its width and margin stay the same.
                mChatMainView.getLayoutParams().height = height;
                mChatMainView.requestLayout();
            }
        }

    }

    /**
     * if_show 1 stores the icon URL; any other value stores null. Event 20 is posted only when the
     * channel exists.
     */
    public static void setRedPacketTip(JSONObject params) {
        int channelId = params.optInt("channel_id", -1);
        int showTip = params.optInt("if_show", 0);
        String iconUrl = params.optString("icon", "");
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);
        if (chatChannel != null) {
            chatChannel.setRedPacketTipIcon(showTip == 1 ? iconUrl : null);
            EventBus.getDefault().postMessage(20, null);
        }
    }

    /**
     * Only the listed channels change; every other channel keeps its muted state. A missing muted
     * value gives 0, and unknown channel ids are skipped.
     */
    public static void setMutedChannels(JSONObject params) {
        JSONArray jsonArray = params.optJSONArray("channels");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    int channelId = json.optInt("channel_id", -1);
                    int muted = json.optInt("muted", 0);
                    ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);
                    if (chatChannel != null) {
                        chatChannel.setMuted(muted);
                    }
                }
            }
        }
    }

    /**
     * optInt without a default gives 0 for missing keys and optString gives "", so a bare call
     * turns the tag off with empty content. Event 109 is posted only when the changed channel is
     * the current one. Although private, this is reachable through callNative.
     */
    private static void setChannelTag(JSONObject params) {
        int channelId = params.optInt("channel_id");
        int showTag = params.optInt("show_channel_tag");
        String content = params.optString("channel_tag_content");
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);
        if (chatChannel != null) {
            chatChannel.setShowChannelTag(showTag == 1);
            chatChannel.setChannelTagContent(content);

            ChatChannel curChannel = ChatChannelUtils.getCurChannel();
            if (curChannel != null && curChannel.getChannelId() == channelId) {
                EventBus.getDefault().postMessage(109, params);
            }
        }
    }

    /**
     * Needs initChatSystem to have created mChatMainView.
     */
    public static void showChatSettingView() {
        mChatMainView.showChatSettingView();
    }

    /**
     * Needs initChatSystem to have created mChatMainView.
     */
    public static void hideChatSettingView() {
        mChatMainView.hideChatSettingView();
    }

    /**
     * The key comes from the caller, not from the message. ref_chat_id is added only when the
     * message quotes another one, so Unity must treat it as optional.
     */
    public static void sendMessageCallUnity(ChatMessage chatMessage, String key) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", chatMessage.getChannelId());
            params.put("key", key);
            params.put("content", chatMessage.getCommonContent());
            RefMessage refMessage = chatMessage.getRefMessage();
            if (refMessage != null) {
                params.put("ref_chat_id", refMessage.getRefChatId());
            }
            nativeCallUnity("sendMessage", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent for a null message or one without image data. image_uri is the local path of
     * the picked image, and width and height come from that image.
     */
    public static void sendImageCallUnity(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getImageMessage() == null) return;
        try {
            JSONObject params = new JSONObject();
            ImageMessage imageMessage = chatMessage.getImageMessage();
            params.put("channel_id", chatMessage.getChannelId());
            params.put("key", chatMessage.getKey());
            params.put("image_uri", imageMessage.getLocalUrl());
            params.put("width", imageMessage.getWidth());
            params.put("height", imageMessage.getHeight());
            nativeCallUnity("sendImage", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the caller's channel, key and content rather than reading them from a message, so the
     * key must match the one used in the first send.
     */
    public static void resendMessageCallUnity(int channelId, String key, String content) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("key", key);
            params.put("content", content);
            nativeCallUnity("resendMessage", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as sendImageCallUnity; only the method name, resendImage, differs,
     * which is how Unity tells a retry from a first send.
     */
    public static void resendImageCallUnity(ChatMessage chatMessage) {
        if (chatMessage == null || chatMessage.getImageMessage() == null) return;
        try {
            JSONObject params = new JSONObject();
            ImageMessage imageMessage = chatMessage.getImageMessage();
            params.put("channel_id", chatMessage.getChannelId());
            params.put("key", chatMessage.getKey());
            params.put("image_uri", imageMessage.getLocalUrl());
            params.put("width", imageMessage.getWidth());
            params.put("height", imageMessage.getHeight());
            nativeCallUnity("resendImage", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void pullMessagesCallUnity(int channelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            nativeCallUnity("pullMessages", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void changeChannelCallUnity(int channelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            nativeCallUnity("changeChannel", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses the Unity method name, so one helper covers both actions that need only a
     * channel and a chat id.
     */
    public static void reportOrGoToMessageCallUnity(String method, int channelId, long chatId) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("chat_id", chatId);
            nativeCallUnity(method, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages that fail testValidMessage are dropped without a call. long_press lets Unity tell a
     * tap from a long press.
     */
    public static void onAvatarClickCallUnity(ChatMessage chatMessage, boolean longPress) {
        if (!ChatMessageUtils.testValidMessage(chatMessage)) return;
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", chatMessage.getChannelId());
            json.put("chat_id", chatMessage.getChatId());
            json.put("long_press", longPress);
            nativeCallUnity("onAvatarClick", json);
            ChatSystemUtils.log("Call Unity onAvatarClick" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a null message is rejected here; unlike the avatar click, this one also sends the
     * message key.
     */
    public static void onMsgClickCallUnity(ChatMessage chatMessage) {
        if (chatMessage == null) return;
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", chatMessage.getChannelId());
            json.put("chat_id", chatMessage.getChatId());
            json.put("key", chatMessage.getKey());
            nativeCallUnity("onMsgClick", json);
            ChatSystemUtils.log("Call Unity onMsgClick" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A formUrl beginning with "@" is a mention: "@ Bob " sends at_name "Bob" via
     * onMsgClickWithAt, and des and isNormal are dropped. Any other text goes to onMsgClickWithURL
     * with is_normal 1 or 0. formUrl must not be null, because startsWith would throw
     * NullPointerException, which the JSONException catch does not handle.
     */
    public static void onUrlClickCallUnity(String formUrl, String des, int channelId, long chatId, boolean isNormal) {
        try {
            JSONObject json = new JSONObject();
            if (formUrl.startsWith("@")) {
                json.put("at_name", formUrl.substring(1).trim());
                json.put("channel_id", channelId);
                json.put("chat_id", chatId);
                nativeCallUnity("onMsgClickWithAt", json);
            } else {
                json.put("form_url", formUrl);
                json.put("des", des);
                json.put("channel_id", channelId);
                json.put("chat_id", chatId);
                json.put("is_normal", isNormal ? 1 : 0);
                nativeCallUnity("onMsgClickWithURL", json);
            }
            ChatSystemUtils.log("Call Unity onMsgClickWithURL" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the channel that is current at call time.
     */
    public static void atPlayerCallUnity() {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", ChatSystemStatus.getCurChannelId());
            nativeCallUnity("atPlayer", json);
            ChatSystemUtils.log("Call Unity atPlayer" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onChannelViewChangeCallUnity(boolean open) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_open", open);
            nativeCallUnity("onChannelViewChange", json);
            ChatSystemUtils.log("Call Unity onChannelViewChange" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onSettingViewChangeCallUnity(boolean open) {
        JSONObject json = new JSONObject();
        try {
            json.put("is_open", open);
            nativeCallUnity("onSettingViewChange", json);
            ChatSystemUtils.log("Call Unity onSettingViewChange" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void getTranslationCallUnity(ChatMessage chatMessage) {
        if (!ChatMessageUtils.testValidMessage(chatMessage)) return;
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", chatMessage.getChannelId());
            json.put("chat_id", chatMessage.getChatId());
            nativeCallUnity("getTranslation", json);
            ChatSystemUtils.log("Call Unity getTranslation" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the chat view through its drawing cache and returns the PNG bytes. PNG is lossless,
     * so the quality argument of 100 has no effect on size. The drawing cache stays enabled after
     * the call.
     */
    public static byte[] getScreenShot(float screenHeightDp) {
        mChatMainView.setDrawingCacheEnabled(true);
        Bitmap bitmap = mChatMainView.getDrawingCache();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.toString();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        return os.toByteArray();
    }

    /**
     * empty comes from the caller. keyboard is true only while the stored keyboard height is above
     * 0, as set by the keyboard listeners.
     */
    public static void onTypingCallUnity(boolean empty) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", ChatSystemStatus.getCurChannelId());
            json.put("empty", empty);
            json.put("keyboard", ChatSystemStatus.getKeyboardHeight() > 0);
            nativeCallUnity("onTyping", json);
            ChatSystemUtils.log("Call Unity onTyping" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * is_top is read from the channel as it stands, so the caller sets the new value before
     * calling.
     */
    public static void setTopChannelCallUnity(ChatChannel channel) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", channel.getChannelId());
            json.put("is_top", channel.getIsTop());
            nativeCallUnity("setTopChannel", json);
            ChatSystemUtils.log("Call Unity setTopChannel" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null channel returns before anything is sent.
     */
    public static void deleteChannelCallUnity(ChatChannel channel) {
        JSONObject json = new JSONObject();
        if (channel == null) return;
        try {
            json.put("channel_id", channel.getChannelId());
            nativeCallUnity("deleteChannel", json);
            ChatSystemUtils.log("Call Unity deleteChannel" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateDefaultEmojiCallUnity(int emojiId) {
        JSONObject json = new JSONObject();
        try {
            json.put("emoji_id", emojiId);
            nativeCallUnity("updateDefaultEmoji", json);
            ChatSystemUtils.log("Call Unity updateDefaultEmoji" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read reports are not sent at once. They gather in readStatusCache, which sends them through
     * its debounce, or immediately when a report for another channel arrives.
     */
    public static void updateReadStatusCallUnity(int channelId, long chatId) {
        readStatusCache.addChatId(channelId, chatId);
    }

    /**
     * Same buffering as the single-id overload; every id in the list joins the current batch.
     */
    public static void updateReadStatusCallUnity(int channelId, ArrayList<Long> chatIds) {
        readStatusCache.addChatIds(channelId, chatIds);
    }

    /**
     * Params are posted unchanged as event 106; the String overload below builds {"alert_msg":
     * text} for the same event.
     */
    public static void showTipView(JSONObject params) {
        EventBus.getDefault().postMessage(106, params);
    }

    public static void showTipView(String alertMsg) {
        try {
            JSONObject json = new JSONObject();
            json.put("alert_msg", alertMsg);
            EventBus.getDefault().postMessage(106, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendShareCallUnity(int channelId) {
        try {
            JSONObject params = new JSONObject();
            params.put("channel_id", channelId);
            nativeCallUnity("sendShare", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void respondChannelCallUnity(int channelId) {
        try {
            JSONObject params = new JSONObject();
            params.put("channel_id", channelId);
            nativeCallUnity("respondChannel", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Also used by callNative's catch block, so it must not throw; JSON errors here are printed
     * only.
     */
    public static void errorLogCallUnity(String log) {
        try {
            JSONObject json = new JSONObject();
            json.put("log", log);
            nativeCallUnity("errorLog", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void checkIfSendCallUnity(int channelId) {
        try {
            JSONObject params = new JSONObject();
            params.put("channel_id", channelId);
            nativeCallUnity("checkIfSend", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unity receives the channel that is current when the tip is clicked.
     */
    public static void onRedPacketClickCallUnity() {
        try {
            JSONObject params = new JSONObject();
            params.put("channel_id", ChatSystemStatus.getCurChannelId());
            nativeCallUnity("onRedPacketTipClick", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type is passed through as given, so the caller and Unity must agree on its values.
     */
    public static void onButtonClickCallUnity(String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            nativeCallUnity("onButtonClick", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects read chat ids for one channel at a time and sends them as a single updateReadStatus
     * call with channel_id and chat_ids. Each add hands the Debounce a flush that sends the batch
     * and empties it.
     */
    private static class ReadStatusCache {
        /**
         * -1 means no batch is pending.
         */
        private int channelId = -1;
        private ArrayList<Long> chatIds = new ArrayList<>();
        private ChatSystemUtils.Debounce debounce = new ChatSystemUtils.Debounce(300L);


        /**
         * Switching to a different channel sends the old channel's batch at once and clears the
         * debounce first. Example: ids 11 and 12 pending on channel 3, then addChatId(4, 20),
         * sends {"channel_id":3,"chat_ids":[11,12]}, then the batch holds channel 4 with [20].
         * With no pending channel, or the same channel, nothing is sent here.
         */
        public void setChannelId(int channelId) {
            if (this.channelId != -1 && this.channelId != channelId) {
                debounce.clear();
                ChatSystem.nativeCallUnity("updateReadStatus", getParams());
                clear();
            }
            this.channelId = channelId;
        }

        /**
         * The id is appended without a duplicate check, so the same chat id can appear twice in
         * one batch.
         */
        public void addChatId(int channelId, long chatId) {
            setChannelId(channelId);
            this.chatIds.add(chatId);

            debounce.attempt(new Runnable() {
                @Override
                public void run() {
                    ChatSystem.nativeCallUnity("updateReadStatus", getParams());
                    clear();
                }
            });
        }

        /**
         * chatIds must not be null, since addAll would throw NullPointerException; its ids are
         * appended in order.
         */
        public void addChatIds(int channelId, ArrayList<Long> chatIds) {
            setChannelId(channelId);
            this.chatIds.addAll(chatIds);

            debounce.attempt(new Runnable() {
                @Override
                public void run() {
                    ChatSystem.nativeCallUnity("updateReadStatus", getParams());
                    clear();
                }
            });
        }

        /**
         * Returns the cache to its empty state, so the next add starts a new batch on any channel.
         */
        public void clear() {
            channelId = -1;
            chatIds.clear();
        }

        /**
         * chat_ids is built from the list at call time, so clear() right after does not empty the
         * payload already handed to Unity.
         */
        public JSONObject getParams() {
            JSONObject params = new JSONObject();
            try {
                params.put("channel_id", channelId);
                params.put("chat_ids", new JSONArray(chatIds));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }
    }

    /**
     * One cache shared by both updateReadStatusCallUnity overloads, so their ids merge into the
     * same batch.
     */
    private static ReadStatusCache readStatusCache = new ReadStatusCache();
}
