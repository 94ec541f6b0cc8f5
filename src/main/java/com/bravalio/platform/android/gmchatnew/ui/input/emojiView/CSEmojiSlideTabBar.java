/*
 * Shows one dot per page of the current emoji group as a horizontal strip under the pager, with
 * the current page's dot white and the others grey. The page count comes from
 * EmojiConfig.getCurGroup at bind time. curIndex is the only selection state. updateAll resets it
 * to 0 and rebinds every dot, while syncIndex rebinds just the old and the new dot. A tapped dot's
 * layout position goes to OnTabSelectListener. The listener is expected to move the pager, which
 * then calls back into syncIndex.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

public class CSEmojiSlideTabBar extends RecyclerView {
    private Context mContext;
    private OnTabSelectListener mOnTabSelectListener;

    private TabAdapter mAdapter;
    /**
     * Starts at -1, so no dot is white until updateAll or syncIndex sets a page.
     */
    private int curIndex = -1;
    /**
     * Field initializers run after super(context) and before the constructor body, and getSlideDot
     * does not use mContext, so building both dots here works.
     */
    private Drawable activeDot = getSlideDot(Color.WHITE);
    private Drawable inactiveDot = getSlideDot(Color.GRAY);

    public CSEmojiSlideTabBar(Context context, OnTabSelectListener onTabSelectListener) {
        super(context);
        mContext = context;
        mOnTabSelectListener = onTabSelectListener;
        initView();
        init();
    }

    private void initView() {
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ChatSystemUtils.ui2px(55)
        );
        // The layout params are FrameLayout params, so the bar expects a FrameLayout parent. There
        // it is centered horizontally and pushed 555 units down, with a height of 55 units.
        barParams.setMargins(0, ChatSystemUtils.ui2px(555), 0, 0);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(barParams);
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // For ar_SA the dots are laid out right to left, in the same order as the reversed pager.
        if (Constant.language.equals("ar_SA")) {
            layoutManager.setReverseLayout(true);
        }
        setLayoutManager(layoutManager);
        mAdapter = new TabAdapter();
        setAdapter(mAdapter);
    }

    // util----------------------------------------------------------------------------------------
    private Drawable getSlideDot(int color) {
        int d = ChatSystemUtils.ui2px(10);
        GradientDrawable gDrawable = new GradientDrawable();
        gDrawable.setColor(color);
        // A corner radius of 100 is larger than half the 10-unit size, so the drawable renders as
        // a filled circle.
        gDrawable.setCornerRadius(100f);
        gDrawable.setSize(d, d);
        return gDrawable;
    }

    private ImageView getBaseTabView() {
        ImageView view = new ImageView(mContext);
        // Each dot cell is 28 units square with 4 units of padding on every side, which leaves the
        // dot image inside that padding, plus 9 units of margin on each side.
        int size = ChatSystemUtils.ui2px(28);
        int margin = ChatSystemUtils.ui2px(9);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margin, 0, margin, 0);

        int padding = ChatSystemUtils.ui2px(4);
        view.setPadding(padding, padding, padding, padding);

        view.setLayoutParams(layoutParams);
        return view;
    }

    private void onTabSelected(View view) {
        // getChildLayoutPosition returns -1 for a view that is not laid out yet, and that case is
        // dropped.
        int index = getChildLayoutPosition(view);
        if (mOnTabSelectListener != null && index != -1) {
            mOnTabSelectListener.onTabSelect(index);
        }

    }

    // public--------------------------------------------------------------------------------------
    public void updateAll() {
        curIndex = 0;
        // A full rebind is needed here because the page count may have changed along with the
        // group.
        mAdapter.notifyDataSetChanged();
    }

    public void syncIndex(int index) {
        // Returning early on an unchanged index avoids rebinding the same dot twice. For example,
        // going from 2 to 3 rebinds only positions 2 and 3.
        if (curIndex == index) {
            return;
        }
        int oldIndex = curIndex;
        curIndex = index;
        mAdapter.notifyItemChanged(oldIndex);
        mAdapter.notifyItemChanged(curIndex);
    }

    // inner class---------------------------------------------------------------------------------
    public interface OnTabSelectListener {
        void onTabSelect(int page);
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        ImageView tabDot;

        public TabViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            tabDot = itemView;
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        /**
         * One click listener is shared by every dot view; the index comes from the view's position
         * at click time, so recycled views still report the right page.
         */
        private View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabSelected(v);
            }
        };

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = getBaseTabView();
            view.setOnClickListener(clickListener);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            holder.tabDot.setImageDrawable(curIndex == position ? activeDot : inactiveDot);
        }

        @Override
        public int getItemCount() {
            // With no current group the strip is empty.
            return (EmojiConfig.getCurGroup() != null) ? EmojiConfig.getCurGroup().getPageSize() : 0;
        }
    }
}
