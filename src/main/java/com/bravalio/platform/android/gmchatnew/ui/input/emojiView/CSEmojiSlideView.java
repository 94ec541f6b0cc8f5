/*
 * Horizontal emoji pager that snaps one page per swipe and reports the page in view through
 * OnPageChangeListener. The data comes from CSEmojiSlideAdapter. updateAll reloads it for
 * EmojiConfig's current group, jumps back to page 0, and adds the header decoration only for
 * groups that report hasDefault. syncIndex moves to a page chosen elsewhere: it uses a smooth
 * scroll for a neighbouring page and a direct jump otherwise. The ar_SA language reverses the page
 * order.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSEmojiSlideView extends RecyclerView {
    private Context mContext;
    private OnPageChangeListener mPageChangeListener;

    private LinearLayoutManager mLayoutManager;
    private CSEmojiSlideAdapter mAdapter;

    private CSEmojiSlideIndicator mIndicator;
    private PagerSnapHelper mPageHelper;

    public CSEmojiSlideView(Context context, OnPageChangeListener onPageChangeListener) {
        super(context);
        mContext = context;
        mPageChangeListener = onPageChangeListener;
        initView();
        init();
        initEvents();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Reports the first completely visible page on every scroll step, so the listener is
        // called many times per swipe. While no page is fully visible this gives
        // RecyclerView.NO_POSITION (-1).
        int index = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if(mPageChangeListener != null) {
            mPageChangeListener.onPageChanged(index);
        }
    }

    private void initView() {
        // Fixed height of 610 units, pinned to the top of a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(610));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(params);
        // Declares that adapter changes never change the pager's own size.
        setHasFixedSize(true);
    }

    private void init() {
        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        if (Constant.language.equals("ar_SA")) {
            mLayoutManager.setReverseLayout(true);
        }
        setLayoutManager(mLayoutManager);

        mAdapter = new CSEmojiSlideAdapter(mContext);
        setAdapter(mAdapter);

        // The indicator is built once here; updateAll attaches or detaches that one instance.
        mIndicator = new CSEmojiSlideIndicator(mContext);

        mPageHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on exactly one page.
        mPageHelper.attachToRecyclerView(this);
    }

    // event---------------------------------------------------------------------------------------
    private void initEvents() {
    }

    // public--------------------------------------------------------------------------------------
    public void updateAll() {
        XinydUtils.logD("updateAll");
        EmojiGroup group = EmojiConfig.getCurGroup();
        if (group != null && group.hasDefault()) {
            // Checks the total decoration count, so the indicator is not added a second time on
            // repeated updates with a default group.
            if (getItemDecorationCount() == 0) {
                addItemDecoration(mIndicator);
            }
        }
        else {
            removeItemDecoration(mIndicator);
        }
        // Jumping to page 0 before refreshing the adapter means a new group always opens on its
        // first page.
        scrollToPosition(0);
        mAdapter.updateAll();
    }

    public void syncIndex(int index) {
        int nowIndex = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // For example, from page 2 a request for page 3 smooth-scrolls, and the listener hears
        // about it through onScrolled. A request for page 5 jumps instead and reports 5 directly.
        if (Math.abs(nowIndex - index) == 1) {
            smoothScrollToPosition(index);
        }
        else {
            scrollToPosition(index);
            if(mPageChangeListener != null) {
                mPageChangeListener.onPageChanged(index);
            }
        }
    }

    // interface-----------------------------------------------------------------------------------
    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }
}
