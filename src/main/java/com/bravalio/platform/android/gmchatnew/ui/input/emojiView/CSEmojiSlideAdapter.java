/*
 * Supplies the emoji pager with one CSEmojiPanel per page of the current EmojiGroup. updateAll
 * reloads the page lists from EmojiConfig and refreshes every item; until the first load that
 * finds a group, the pager has no items.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class CSEmojiSlideAdapter extends RecyclerView.Adapter<CSEmojiSlideAdapter.MyViewHolder> {
    private Context mContext;

    private ArrayList<ArrayList<Integer>> mEmojiPages;

    public CSEmojiSlideAdapter(Context context) {
        mContext = context;
    }

    public void updateAll()
    {
        EmojiGroup curGroup = EmojiConfig.getCurGroup();
        if (curGroup != null)
        {
            // When there is no current group the previous pages are kept, yet all items are still
            // refreshed.
            mEmojiPages = curGroup.getEmojiPages();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CSEmojiSlideAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        CSEmojiPanel emojiPanel = new CSEmojiPanel(viewGroup.getContext());
        return new MyViewHolder(emojiPanel);
    }

    @Override
    public void onBindViewHolder(@NonNull CSEmojiSlideAdapter.MyViewHolder myViewHolder, int position) {

        // Each page is a list of emoji ids handed to the panel as it is.
        myViewHolder.mView.setEmojis(mEmojiPages.get(position));
    }

    @Override
    public int getItemCount() {
        // Null pages give zero items, so nothing is bound before data arrives.
        return mEmojiPages != null ? mEmojiPages.size() : 0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        CSEmojiPanel mView;

        public MyViewHolder(@NonNull CSEmojiPanel v) {
            super(v);
            mView = v;
        }
    }
}
