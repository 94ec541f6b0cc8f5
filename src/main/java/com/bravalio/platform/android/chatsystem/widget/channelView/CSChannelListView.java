/*
 * Lists a snapshot of ChatChannelUtils.getChannels through an inline adapter that binds each
 * channel to a recycled CSChannelView row. refresh takes a fresh copy and notifies the adapter. It
 * runs before every show and on the redraw events, so the rows match the channel data whenever the
 * panel is visible.
 */
package com.bravalio.platform.android.chatsystem.widget.channelView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatGestureDetector;
import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The channel list panel over the message list, below the tab bar: shown by event 100, hidden by
 * 101, redrawn by 12 and 13. Its rows get their taps and flings from ChatGestureDetector.
 */
public class CSChannelListView extends ListView {
    /**
     * Empty until the first refresh, so nothing is listed before event 100, 12 or 13 arrives.
     */
    private ArrayList<ChatChannel> channels = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not channel ids, so a row's id changes when the order
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row made here is a CSChannelView, so a recycled view can be cast and rebound
            // instead of rebuilt.
            CSChannelView row = convertView != null ? (CSChannelView) convertView : new CSChannelView(getContext());
            row.setChannel(channels.get(position));
            return row;
        }
    };

    public CSChannelListView(Context context) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHANNEL_TAB_LAYOUT_ID);
        lp.addRule(RelativeLayout.ABOVE, ChatSystemViewID.CS_CHAT_INPUT_LAYOUT_ID);
        setLayoutParams(lp);
        setBackgroundColor(Color.rgb(32, 30, 29));
        // the rows start where ChatGestureDetector.getListTouchView takes taps (x from 230)
        setPadding(ChatSystemUtils.ui2px(230), 0, 0, 0);
        // Hidden until event 100.
        setVisibility(GONE);
        setAdapter(adapter);
        // Hands this list to ChatGestureDetector, which routes row gestures through it.
        ChatGestureDetector.bindView(this);
        initEvents();
    }

    private void initEvents() {
        EventBus.getDefault().registerListener(100, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                // Refreshed before it is shown, so it never appears with old rows.
                refresh();
                setVisibility(VISIBLE);
            }
        });
        EventBus.getDefault().registerListener(101, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                setVisibility(GONE);
            }
        });
        EventBus.EventListener refreshListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                refresh();
            }
        };
        // These refreshes run even while the panel is hidden, keeping the rows current for the
        // next show.
        EventBus.getDefault().registerListener(12, refreshListener);
        EventBus.getDefault().registerListener(13, refreshListener);
    }

    private void refresh() {
        // A copy, so the adapter's count and rows stay fixed between notifications even if the
        // source list changes.
        channels = new ArrayList<>(ChatChannelUtils.getChannels());
        adapter.notifyDataSetChanged();
    }
}
