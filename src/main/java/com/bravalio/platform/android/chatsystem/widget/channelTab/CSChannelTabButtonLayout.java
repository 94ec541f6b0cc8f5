/*
 * Renders the tab list given to updateTabs as a row of text buttons, then styles them in
 * changeTab. changeTab runs after each rebuild and on events 12 and 109. tabs and buttons are
 * parallel lists that updateTabs keeps in step; changeTab walks them by index and reads channels
 * and status afresh, so the labels reflect the state at that call. ChatTabManager receives the
 * view at construction.
 */
package com.bravalio.platform.android.chatsystem.widget.channelTab;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.ChatTabManager;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatTab;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The tab bar at the top of the chat (id 1, 100 units high): one button a tab, the current
 * channel's highlighted. A tap changes to the tab's channel. A tab with no name of its own (the
 * personal tab) shows its channel's name; its unread count, a channel tag and someone typing show
 * beside it.
 */
public class CSChannelTabButtonLayout extends LinearLayout {
    /**
     * Index i of tabs belongs to index i of buttons; only updateTabs changes either one, and it
     * rebuilds both together.
     */
    private ArrayList<ChatTab> tabs = new ArrayList<>();
    private ArrayList<TextView> buttons = new ArrayList<>();

    public CSChannelTabButtonLayout(Context context) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(100));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);
        setId(ChatSystemViewID.CS_CHANNEL_TAB_LAYOUT_ID);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.rgb(24, 22, 21));

        EventBus.EventListener changeTabListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                changeTab();
            }
        };
        EventBus.getDefault().registerListener(12, changeTabListener);
        EventBus.getDefault().registerListener(109, changeTabListener);
        ChatTabManager.bindView(this);
    }

    public void updateTabs(ArrayList<ChatTab> chatTabs) {
        removeAllViews();
        buttons.clear();
        // Copied, so later changes to the caller's list cannot leave tabs longer or shorter than
        // buttons.
        tabs = new ArrayList<>(chatTabs);
        for (final ChatTab tab : tabs) {
            TextView button = new TextView(getContext());
            // Zero width with weight 1 splits the bar evenly: four tabs get a quarter each.
            button.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            button.setGravity(Gravity.CENTER);
            button.setSingleLine();
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only changes the current channel; the button colors change when changeTab
                    // next runs.
                    ChatSystemStatus.changeCurChannel(tab.getChannelId());
                }
            });
            buttons.add(button);
            addView(button);
        }
        changeTab();
    }

    /**
     * Builds each label from scratch. A tab with no name whose channel is called Guild, with 3
     * unread, its tag shown as VIP and someone typing there, reads "Guild (3) [VIP] ...". When no
     * channel is found, the unread count and the tag are skipped.
     */
    public void changeTab() {
        for (int i = 0; i < tabs.size(); i++) {
            ChatTab tab = tabs.get(i);
            ChatChannel channel = ChatChannelUtils.getChatChannel(tab.getChannelId());
            String name = tab.getTabName();
            if (TextUtils.isEmpty(name) && channel != null) {
                name = channel.getChannelName();
            }
            if (channel != null && channel.getUnreadNum() > 0) {
                name += " (" + channel.getUnreadNum() + ")";
            }
            if (channel != null && channel.isShowChannelTag()) {
                name += " [" + channel.getChannelTagContent() + "]";
            }
            if (ChatSystemStatus.getTypingChannelId() == tab.getChannelId()) {
                name += " ...";
            }
            // Each tab on the current channel gets the highlight colors and every other tab is
            // reset, so an old highlight never lingers.
            boolean selected = tab.getChannelId() == ChatSystemStatus.getCurChannelId();
            TextView button = buttons.get(i);
            button.setText(name);
            button.setTextColor(selected ? 0xFFFCE579 : 0xFFA3A3A3);
            button.setBackgroundColor(selected ? Color.rgb(74, 52, 40) : Color.TRANSPARENT);
        }
    }
}
