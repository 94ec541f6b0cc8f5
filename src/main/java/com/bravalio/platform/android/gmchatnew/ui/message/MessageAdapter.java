/*
 * Feeds the message list to a RecyclerView with a pull-to-refresh header fixed at adapter position
 * 0, so the message at list index i sits at position i+1. The list is the same object as
 * MsgListViewModel.msgList. The observers registered in the constructor turn the view model's
 * index events into notify calls shifted by that one place. Each message type value doubles as the
 * view type, so a NormalMessageView is built per type, and binding passes the previous message's
 * send time along with the message.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every message type's int value, or a message of that type would get the
     * header holder.
     */
    private static final int TYPE_REFRESH_HEADER = 100;

    private Context mContext;
    private ArrayList<ChatMessage> mMsgList;
    private RefreshHeaderView refreshHeaderView;

    public MessageAdapter(Context context) {
        mContext = context;
        initListener();
        mMsgList = MsgListViewModel.msgList;
    }

    public void setHeaderView(RefreshHeaderView headerView) {
        refreshHeaderView = headerView;
    }

    private void initListener() {
        // Each observer stays registered for the adapter's lifetime; nothing in this class removes
        // them.
        MsgListViewModel.insertItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // adapter position 0 is the refresh header
                index++;
                notifyItemInserted(index);
            }
        });
        // count messages added at the front land at positions 1 through count, just after the
        // header.
        MsgListViewModel.insertHeadIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // adapter position 0 is the refresh header
                notifyItemRangeInserted(1, count);
            }
        });

        MsgListViewModel.updateAllMsg.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer item) {
                notifyDataSetChanged();
            }
        });
        MsgListViewModel.insertTailIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // Assumes the list already holds the appended messages: with 10 messages after
                // adding 3, list indices 7 to 9 sit at adapter positions 8 to 10, and 10 - 3 + 1
                // gives 8.
                int positionStart = mMsgList.size() - count + 1;
                XinydUtils.logD("notifyItemRangeInserted positionStart: " + positionStart + ", itemCount:" + count);
                notifyItemRangeInserted(positionStart, count);
            }
        });
        MsgListViewModel.changedItemIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                index++;
                notifyItemChanged(index);
            }
        });
        MsgListViewModel.moveMsg.observe(new Observer<int[]>() {
            @Override
            public void onChanged(int[] item) {
                // Both values arrive as list indices. The moved row is also rebound because the
                // previous send time it shows depends on its new neighbour.
                int fromPosition = item[0] + 1;
                int toPosition = item[1] + 1;
                XinydUtils.logD("notifyItemMoved, fromPosition: " + fromPosition + ", toPosition: " + toPosition);
                notifyItemMoved(fromPosition, toPosition);
                notifyItemChanged(toPosition);
            }
        });
    }

    public void updateItem(ChatMessage message, int firstPosition, int lastPosition) {
        // Scans list indices firstPosition - 1 through lastPosition and matches by reference, not
        // by id; indices outside the list are skipped.
        for (int i = firstPosition - 1; i <= lastPosition; i++) {
            if (i < 0 || i >= mMsgList.size()) {
                continue;
            }
            ChatMessage msg = mMsgList.get(i);
            if (msg != null && msg == message) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new MsgRecyclerView.HeaderViewHolder(refreshHeaderView);
        } else {
            NormalMessageView view = new NormalMessageView(mContext, viewType);
            return new MsgRecyclerView.NormalMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound for the header row.
        if (position == 0) {
            return;
        }
        position--;
        ChatMessage msg = mMsgList.get(position);
        long preTime = 0;
        // The first message gets 0 as its previous send time.
        if (position != 0) {
            preTime = mMsgList.get(position - 1).getSendTime();
        }

        if (holder instanceof MsgRecyclerView.NormalMessageHolder) {
            ((MsgRecyclerView.NormalMessageHolder) holder).setMessage(msg, preTime);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no header either, so the view stays blank until a message arrives.
        if (mMsgList.size() == 0) {
            return 0;
        } else {
            return mMsgList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        } else {
            ChatMessage msg = mMsgList.get(position - 1);
            if (msg == null) {
                // A null entry gets view type -1, which onCreateViewHolder passes to
                // NormalMessageView like any other type.
                return -1;
            }
            return msg.getMsgType().getIntValue();
        }
    }

    /**
     * Notifies the first message whose id equals chatId among adapter positions firstPosition to
     * lastPosition (list indices one lower). The loop ends as soon as i passes the end of the list.
     */
    public void updateItem(int chatId, int firstPosition, int lastPosition) {
        // With firstPosition 1 and lastPosition 5, list indices 0 to 4 are checked.
        for (int i = firstPosition - 1; i < lastPosition; i++) {
            // last position是从0开始计算的，mMsgList.size()却不是
            if (i < 0) {
                continue;
            }
            if (i >= mMsgList.size()) {
                return;
            }
            ChatMessage msg = mMsgList.get(i);
            if (msg.getMsgId() == chatId) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    /**
     * Same positions as the chatId version, and skips messages with a null key. Unlike the chatId
     * version, an index past the end is skipped instead of ending the loop.
     */
    public void updateItemWithKey(String key, int firstPosition, int lastPosition) {
        for (int i = firstPosition - 1; i < lastPosition; i++) {
            // last position是从0开始计算的，mMsgList.size()却不是
            if (i < 0 || i >= mMsgList.size()) {
                continue;
            }

            ChatMessage msg = mMsgList.get(i);
            // A message with a null key never matches, even when key is null.
            if (msg.getKey() != null && msg.getKey().equals(key)) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }
}
