/*
 * Lists the current channel's messages through an adapter that reads from a private snapshot list.
 * refresh copies the channel's message list into that snapshot and notifies the adapter. It also
 * keeps the first visible message at the same pixel position when older rows were inserted above
 * it. The event-bus listeners registered in the constructor either call refresh or scroll through
 * scrollToPosition, which clamps to the last row. Binding a row marks its message read.
 */
package com.bravalio.platform.android.chatsystem.widget.chatListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.viewmodel.ListViewViewModel;
import com.bravalio.platform.android.chatsystem.widget.chatMessageView.CSMViewNormal;
import com.bravalio.platform.android.chatsystem.widget.chatMessageView.CSMViewPosition;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The current channel's messages, one row each (a position row for type 9, a normal row for the
 * rest). Event 10 redraws it, 102 scrolls it (to the position given, or to the end), and the
 * keyboard (3) and font size (111) redraw it too. Scrolled to its top, it asks the game for older
 * messages.
 */
public class CSMessageListView extends ListView {
    /**
     * This snapshot is swapped for a new copy in refresh and never changed in place. The adapter
     * therefore sees a stable list between notifications.
     */
    private ArrayList<ChatMessage> messages = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Every value getItemViewType returns must lie between 0 and this count minus one for
            // the ListView's view recycling.
            return ChatMessage.getTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Negative chat types are clamped to 0, so for example a type of -1 shares the type-0
            // row.
            return Math.max(0, messages.get(position).getChatType());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatMessage message = messages.get(position);
            // The previous message's timestamp is passed to the row with the message. The first
            // row gets 0.
            long preMsgTime = position > 0 ? messages.get(position - 1).getTimeStamp() : 0;
            int type = getItemViewType(position);
            if (type == ChatMessage.POSITION) {
                // A recycled convertView always comes from the same view type. The casts hold
                // because POSITION rows are always CSMViewPosition and every other type is
                // CSMViewNormal.
                CSMViewPosition row = convertView != null ? (CSMViewPosition) convertView : new CSMViewPosition(getContext());
                row.setMessage(message, preMsgTime);
                convertView = row;
            } else {
                CSMViewNormal row = convertView != null ? (CSMViewNormal) convertView : new CSMViewNormal(getContext(), type);
                row.setMessage(message, preMsgTime);
                convertView = row;
            }
            // A message is marked read when its row is bound, that is, once it is drawn on screen.
            message.setRead();
            return convertView;
        }
    };

    public CSMessageListView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDivider(null);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setAdapter(adapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatChannel channel = ChatChannelUtils.getCurChannel();
                // This fires each time scrolling comes to rest with row 0 visible and a channel
                // current. Stopping at the top twice pulls twice.
                if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && channel != null) {
                    ChatSystem.pullMessagesCallUnity(channel.getChannelId());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // refresh runs last, after the listeners are registered, so the list is filled before the
        // first event can arrive.
        ChatMessageUtils.bindView(this);
        initEvents();
        refresh();
    }

    private void initEvents() {
        EventBus.EventListener refreshListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                refresh();
            }
        };
        EventBus.getDefault().registerListener(10, refreshListener);
        EventBus.getDefault().registerListener(111, refreshListener);
        EventBus.getDefault().registerListener(102, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                // Without params, or without a "position" key, the target is messages.size(). For
                // example, with 30 messages the target becomes 30 and is clamped to row 29, the
                // end.
                scrollToPosition(params == null ? messages.size() : params.optInt("position", messages.size()));
            }
        });
        EventBus.getDefault().registerListener(3, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                scrollToPosition(messages.size());
            }
        });
    }

    /**
     * Rows pulled in above the first row in view leave that row where it was.
     */
    public void refresh() {
        ChatChannel channel = ChatChannelUtils.getCurChannel();
        // The first visible message and its row's top offset are captured before the snapshot is
        // replaced. After the swap they locate the same message again.
        int first = getFirstVisiblePosition();
        ChatMessage firstMessage = first < messages.size() ? messages.get(first) : null;
        View firstRow = getChildAt(0);
        messages = channel == null ? new ArrayList<ChatMessage>() : new ArrayList<>(channel.getMsgList());
        adapter.notifyDataSetChanged();
        // indexOf matches by equals, and a null firstMessage, from an empty list, gives -1.
        int index = messages.indexOf(firstMessage);
        // The view is adjusted only if the message moved down. For example, first is 0 and 20
        // older messages are prepended: index becomes 20, and setSelectionFromTop(20, top) keeps
        // it where it was. A message that was removed or moved up gets no adjustment.
        if (index > first && firstRow != null) {
            setSelectionFromTop(index, firstRow.getTop());
        }
    }

    public void updateSingleMessage(ChatMessage message) {
        // Membership is tested with equals, and the whole list is redrawn, not just that row.
        if (messages.contains(message)) {
            adapter.notifyDataSetChanged();
        }
    }

    private void scrollToPosition(int position) {
        // An empty list does nothing. Otherwise the position is clamped to the last index.
        if (messages.size() > 0) {
            setSelection(Math.min(position, messages.size() - 1));
        }
    }

    /**
     * Scrolls to the quoted message; with showBack the back-to-original button remembers the
     * message that quoted it. A quote no longer in the list shows the reply tip.
     */
    public void jumpToRef(boolean showBack, long refChatId, long originalChatId) {
        // This is a linear search by chat id, and the first match wins.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getChatId() == refChatId) {
                setSelection(i);
                if (showBack) {
                    ListViewViewModel.backToOriginalBtnChatId.setValue(originalChatId);
                }
                return;
            }
        }
        ChatSystem.showTipView(ChatSystemUtils.getMessage("reply_tips_1"));
    }
}
