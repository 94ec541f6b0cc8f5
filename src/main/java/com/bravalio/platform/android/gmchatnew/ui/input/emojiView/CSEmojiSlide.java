/*
 * Stacks the emoji pager and its tab bar in one frame and keeps the two in step: a page change
 * moves the tab selection, and a tab selection moves the pager. Both are filled once at
 * construction and again on each bus event under key 2, which arrives only while the view is
 * attached to a window.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;

import org.json.JSONObject;

public class CSEmojiSlide extends FrameLayout {


    private Context mContext;

    private CSEmojiSlideView mSlideView;

    private CSEmojiSlideTabBar mSlideTab;

    /**
     * Created in the constructor, so it exists before onAttachedToWindow registers it.
     */
    private EventBus.EventListener eventListener;

    public CSEmojiSlide(Context context) {
        super(context);
        mContext = context;
        initView();
        initSlideView();
        initEvents();
    }

    private void initView() {
        // Fixed height of 610 design units, within the 750 of the whole emoji panel.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(610));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);
    }

    private void initSlideView() {
        // The pager reports page changes to the tab bar, and the tab bar reports selections to the
        // pager; each side only syncs the other's index.
        mSlideView = new CSEmojiSlideView(mContext, new CSEmojiSlideView.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                syncTab(position);
            }
        });
        mSlideTab = new CSEmojiSlideTabBar(mContext, new CSEmojiSlideTabBar.OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                syncView(index);
            }
        });
        addView(mSlideView);
        // Added second, so the tab bar is drawn over the pager inside the frame.
        addView(mSlideTab);
    }

    private void initEvents() {
        eventListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject msgObj) {
                mSlideView.updateAll();
                mSlideTab.updateAll();
            }
        };
        // Filled now so the content shows before any bus event arrives.
        mSlideView.updateAll();
        mSlideTab.updateAll();
    }

    // 表情组刷新时更新页面和标签: only while in a window, so the bus does not keep a panel that has left it
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Key 2 must be the same in both calls so the listener is removed on detach.
        EventBus.getDefault().registerListener(2, eventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregisterListener(2, eventListener);
    }

    private void syncTab(int index) {
        mSlideTab.syncIndex(index);
    }

    private void syncView(int index) {
        mSlideView.syncIndex(index);
    }
}
