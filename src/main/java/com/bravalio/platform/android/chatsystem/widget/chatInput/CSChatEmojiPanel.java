/*
 * A GridView whose adapter draws a list of emoji ids as images loaded by URL. The list is fetched
 * from EmojiConfig each time event 2 shows the panel and is empty before that. Picking an item
 * turns its id into emoji markup for the input and sends it through event 5. It then reports the
 * id to the game whether or not the event could be built.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EmojiConfig;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The emoji panel at the bottom of the chat, 750 units high: the room ChatViewManager.showEmoji
 * leaves under the chat. Event 2 shows and hides it. A pick goes into the input as [#id] (event 5)
 * and is reported to the game (updateDefaultEmoji).
 */
public class CSChatEmojiPanel extends GridView {
    /**
     * Holds emoji ids, not images; cell i of the grid shows emojis.get(i).
     */
    private ArrayList<Integer> emojis = new ArrayList<>();

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell made here is an ImageView, so a recycled one can be cast and reused.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(getContext());
                // Size and padding are set only when a cell is created; reused cells keep them.
                imageView.setLayoutParams(new AbsListView.LayoutParams(ChatSystemUtils.ui2px(100), ChatSystemUtils.ui2px(100)));
                int padding = ChatSystemUtils.ui2px(14);
                imageView.setPadding(padding, padding, padding, padding);
            }
            // The image is requested on every bind, since a recycled cell may have shown another
            // emoji.
            AsyncImageLoader.getInstance().setImageBitmapAsyncError(imageView, EmojiConfig.getEmojiUrl(emojis.get(position)));
            return imageView;
        }
    };

    public CSChatEmojiPanel(Context context) {
        super(context);
        // Gravity BOTTOM in FrameLayout params pins the panel to the bottom, so the parent must be
        // a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(750), Gravity.BOTTOM));
        setPadding(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(40), 0);
        // Seven 100-unit cells per row, framed by 40 units of side padding.
        setNumColumns(7);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setVerticalSpacing(ChatSystemUtils.ui2px(20));
        setBackgroundColor(Color.rgb(40, 40, 40));
        // A transparent selector removes the grid's default press highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVisibility(GONE);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int emojiId = emojis.get(position);
                try {
                    JSONObject text = new JSONObject();
                    // Emoji id 12 becomes the text "[#12]".
                    text.put("text", "[#" + emojiId + "]");
                    EventBus.getDefault().postMessage(5, text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when building the event failed.
                ChatSystem.updateDefaultEmojiCallUnity(emojiId);
            }
        });
        EventBus.getDefault().registerListener(2, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject params) {
                // params must not be null; a missing or false ifShow hides the panel.
                if (params.optBoolean("ifShow")) {
                    // The list is reloaded on every show, so config changes appear the next time
                    // the panel opens.
                    emojis = EmojiConfig.getPanelEmojis();
                    adapter.notifyDataSetChanged();
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }
}
