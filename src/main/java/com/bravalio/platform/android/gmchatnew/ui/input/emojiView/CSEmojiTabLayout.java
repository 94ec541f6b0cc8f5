/*
 * Bottom bar with one button per emoji group. Each button loads its icon asynchronously from
 * ChatResources.getResURL() plus the group's icon name. The selected group's button gets a black
 * background. curIndex holds the highlighted group and is read when a button is bound. setCurIndex
 * both highlights the group and switches EmojiConfig's current group; syncIndex only highlights
 * it. Every change rebinds all buttons, which also starts their icon loads again.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSEmojiTabLayout extends RecyclerView {
    private Context mContext;
    private CSEmojiTabAdapter tabAdapter;

    /**
     * Package-visible index of the highlighted group, read by CSEmojiTabButton when it is bound;
     * it starts at group 0.
     */
    int curIndex = 0;

    public CSEmojiTabLayout(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // For ar_SA the group buttons run right to left.
        if (Constant.language.equals("ar_SA")) {
            layoutManager.setReverseLayout(true);
        }
        setLayoutManager(layoutManager);
        tabAdapter = new CSEmojiTabAdapter();
        setAdapter(tabAdapter);
    }

    private void initView() {
        // The bar is 135 units tall, spans the parent's width and sits at the bottom-left of a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
        setBackgroundColor(0xFF1C1C1C);
    }

    // public--------------------------------------------------------------------------------------
    public void setCurIndex(int index) {
        syncIndex(index);
        EmojiConfig.changeCurGroupAt(index);
    }

    /**
     * Moves the highlight without changing EmojiConfig, for use when the group was changed
     * elsewhere.
     */
    public void syncIndex(int index) {
        curIndex = index;
        tabAdapter.updateTabs();
    }

    private class CSEmojiTabViewHolder extends RecyclerView.ViewHolder {
        CSEmojiTabButton tabButton;

        public CSEmojiTabViewHolder(@NonNull CSEmojiTabButton itemView) {
            super(itemView);
            tabButton = itemView;
        }
    }

    private class CSEmojiTabAdapter extends RecyclerView.Adapter<CSEmojiTabViewHolder> {
        public CSEmojiTabAdapter() {
        }

        @NonNull
        @Override
        public CSEmojiTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CSEmojiTabButton tabButton = new CSEmojiTabButton(mContext);
            return new CSEmojiTabViewHolder(tabButton);
        }

        @Override
        public void onBindViewHolder(@NonNull CSEmojiTabViewHolder holder, int position) {
            // Each bind passes the position so that a recycled button reports the group it
            // currently shows, not the one it was created for.
            holder.tabButton.setEmojiGroup(EmojiConfig.getEmojiGroupAt(position), position);
        }

        @Override
        public int getItemCount() {
            // One button per group known to EmojiConfig; the list is rebuilt whenever updateTabs
            // runs.
            return EmojiConfig.getGroupNum();
        }

        public void updateTabs() {
            notifyDataSetChanged();
        }
    }

    private class CSEmojiTabButton extends AppCompatImageButton implements View.OnClickListener {
        int mIndex;

        public CSEmojiTabButton(@NonNull Context context) {
            super(context);
            initView();
            setOnClickListener(this);
        }

        public void initView() {
            // Each button is 160 units wide and fills the bar's height. The padding insets the
            // stretched icon by 50 units on each side and 37 units at top and bottom.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(160), LinearLayout.LayoutParams.MATCH_PARENT);
            setLayoutParams(params);
            setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37), ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37));
            setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public void setEmojiGroup(EmojiGroup emojiGroup, int index) {
            mIndex = index;
            String icon = emojiGroup.getIcon();
            String url = ChatResources.getResURL() + icon;
            AsyncImageLoader.getInstance().setImageBitmapAsync(this, url);
            // The selected button is opaque black. 0x000000 has zero alpha, so the other buttons
            // are fully transparent.
            setBackgroundColor(curIndex == index ? 0xFF000000 : 0x000000);
        }

        @Override
        public void onClick(View v) {
            // A tap goes through the outer setCurIndex, which rebinds every button and switches
            // the current group.
            setCurIndex(mIndex);
        }
    }
}
