/*
 * Each row is built once and then rebound by setChannel as the list recycles it. Everything it
 * draws comes from the bound channel and the shared state in ChatSystemStatus and
 * ChatChannelUtils. Which row shows its action buttons is decided by the show-top id in
 * ChatChannelUtils, so showing them means setting that id, not changing this view. The gesture
 * methods, called from outside, act on the channel bound last, so setChannel must have run first.
 */
package com.bravalio.platform.android.chatsystem.widget.channelView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

/**
 * A row of the channel list: the channel's name and unread count. A fling the other way than the
 * one that opens the list, or a long press, shows its set-top and delete buttons; a tap on a button
 * tells the game, a tap elsewhere changes to the channel and closes the list.
 */
public class CSChannelView extends LinearLayout {
    private ChatChannel channel;
    private TextView nameView;
    private TextView unreadView;
    private TextView topButton;
    private TextView deleteButton;

    public CSChannelView(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(120)));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(ChatSystemUtils.ui2px(30), 0, 0, 0);

        // Weight 1 takes the leftover width, pushing the unread count and the two buttons to the
        // right edge.
        nameView = addText(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1), 0xFFF7C894);
        unreadView = addText(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), 0xFFE8951E);
        unreadView.setPadding(0, 0, ChatSystemUtils.ui2px(30), 0);
        // Each button is 160 units wide and fills the row's height.
        topButton = addText(new LayoutParams(ChatSystemUtils.ui2px(160), ViewGroup.LayoutParams.MATCH_PARENT), Color.WHITE);
        topButton.setBackgroundColor(Color.rgb(0, 137, 123));
        deleteButton = addText(new LayoutParams(ChatSystemUtils.ui2px(160), ViewGroup.LayoutParams.MATCH_PARENT), Color.WHITE);
        deleteButton.setBackgroundColor(Color.rgb(198, 40, 40));
        deleteButton.setText("×");
    }

    private TextView addText(LayoutParams lp, int color) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        addView(textView);
        return textView;
    }

    public void setChannel(ChatChannel channel) {
        this.channel = channel;
        nameView.setText(channel.getChannelName());
        unreadView.setText(channel.getUnreadNum() > 0 ? String.valueOf(channel.getUnreadNum()) : "");
        // Uses the same highlight as the selected tab, for the current channel.
        setBackgroundColor(channel.getChannelId() == ChatSystemStatus.getCurChannelId() ? Color.rgb(74, 52, 40) : Color.TRANSPARENT);
        topButton.setGravity(Gravity.CENTER);
        // A channel whose isTop is 1 shows ↓; any other value shows ↑.
        topButton.setText(channel.getIsTop() == 1 ? "↓" : "↑");
        deleteButton.setGravity(Gravity.CENTER);
        // Only a row whose channel id equals the show-top id shows the buttons; the methods below
        // pass -1 to clear it.
        int buttonVisibility = ChatChannelUtils.getShowTopId() == channel.getChannelId() ? VISIBLE : GONE;
        topButton.setVisibility(buttonVisibility);
        deleteButton.setVisibility(buttonVisibility);
    }

    /**
     * Compares raw screen coordinates with the view's rect on screen, so the row's place in the
     * list does not matter. A hidden button never counts as hit, so while the buttons are hidden
     * every tap falls through to changing channel.
     */
    private boolean isHit(View view, MotionEvent e) {
        Rect rect = new Rect();
        return view.getVisibility() == VISIBLE && view.getGlobalVisibleRect(rect) && rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

    public boolean onSingleTap(MotionEvent e) {
        if (isHit(topButton, e)) {
            // Flips isTop on the local channel before telling the game, so the arrow shows the new
            // state on the next bind.
            channel.setIsTop(channel.getIsTop() == 1 ? 0 : 1);
            ChatSystem.setTopChannelCallUnity(channel);
            // Clears the show-top id so the buttons hide after the action.
            ChatChannelUtils.setShowTopId(-1, true);
        } else if (isHit(deleteButton, e)) {
            ChatSystem.deleteChannelCallUnity(channel);
            ChatChannelUtils.setShowTopId(-1, true);
        } else {
            ChatSystemStatus.changeCurChannel(channel.getChannelId());
            ChatSystemStatus.hideChannelView();
        }
        // Every tap is reported as consumed.
        return true;
    }

    /**
     * isSwipeLeft is the direction that opens the channel list; it hides the buttons again.
     */
    public void onFling(boolean isSwipeLeft) {
        // A fling in the opening direction passes -1 and hides the buttons. A fling the other way
        // makes this row the show-top row, which hides them on any other row.
        ChatChannelUtils.setShowTopId(isSwipeLeft ? -1 : channel.getChannelId(), true);
    }

    public void onLongPress() {
        ChatChannelUtils.setShowTopId(channel.getChannelId(), true);
    }
}
