package com.bravalio.platform.android.chatsystem;

import android.content.Context;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.widget.ChatContentView;
import com.bravalio.platform.android.chatsystem.widget.chatInput.CSChatEmojiPanel;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

/**
 * The player chat's window over the game: the chat, with the emoji panel under it. It starts hidden
 * (showOrHideChatView shows it); initView builds the chat inside it again, and tips (event 106)
 * show as toasts.
 */
public class ChatMainView extends FrameLayout {
    private ChatContentView contentView;

    public ChatMainView(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void initView() {
        removeAllViews();
        if (getBackground() != null) {
            // a chat built again is shown whole, as after hideChatSettingView
            getBackground().setAlpha(255);
        }
        ChatGestureDetector.init(getContext());
        contentView = new ChatContentView(getContext());
        addView(contentView);
        addView(new CSChatEmojiPanel(getContext()));

        EventBus.getDefault().registerListener(106, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                XinydToastUtil.showMessage(Constant.activity, params.optString("alert_msg"));
            }
        });
    }

    /**
     * The game draws its settings in the chat's place: the chat and its background step aside
     * until hideChatSettingView. The game hears of each change (onSettingViewChange).
     */
    public void showChatSettingView() {
        ChatViewManager.hideInput();
        contentView.setVisibility(INVISIBLE);
        getBackground().setAlpha(0);
        ChatSystem.onSettingViewChangeCallUnity(true);
    }

    public void hideChatSettingView() {
        contentView.setVisibility(VISIBLE);
        getBackground().setAlpha(255);
        ChatSystem.onSettingViewChangeCallUnity(false);
    }
}
