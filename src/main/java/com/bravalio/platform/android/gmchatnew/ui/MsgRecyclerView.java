/*
 * Shows the chat message list as a RecyclerView, with a refresh header as its first adapter item
 * and a floating "scroll to bottom" button. A pull-down gesture at the top drags the header, and
 * on release it may start a history fetch. That fetch ends when MsgListViewModel reports refresh
 * status 0. Observers on MsgListViewModel also update visible messages and jump to a requested
 * position. The scroll listener shows the bottom button whenever the last item is out of view.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.message.ChatSystemViewID;
import com.bravalio.platform.android.gmchatnew.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchatnew.ui.message.NormalMessageView;
import com.bravalio.platform.android.gmchatnew.ui.message.RefreshHeaderView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class MsgRecyclerView extends FrameLayout {
    public RecyclerView mRvMsg;
    private MessageAdapter mAdapter;
    private RefreshHeaderView mRefreshHeaderView;
    private CSUnreadBottomView toBottomBtn;
    private LinearLayoutManager mLLManager;
    private final Context mContext;
    /**
     * -1 marks that no touch position is recorded yet.
     */
    private float mLastY = -1;
    /**
     * True from the moment a pull-to-refresh starts until status 0 arrives, so only a refresh
     * started here is ended.
     */
    private boolean mRefreshing = false;
    public EverSendImageView sendImageView;

    public MsgRecyclerView(Context context) {
        super(context);
        mContext = context;

        /**
         * set view id
         */
        this.setId(ChatSystemViewID.MSG_RECYCLER_VIEW_LAYOUT_ID);
        /**
         * layout params
         */
        ConstraintLayout.LayoutParams matchParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        matchParams.topToBottom = ChatSystemViewID.NOTICE_VIEW_ID;
        matchParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        matchParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        matchParams.bottomToTop = ChatSystemViewID.INPUT_LAYOUT_ID;
        this.setLayoutParams(matchParams);

        initView();
        initListener();
    }

    private void initView() {
        mRefreshHeaderView = new RefreshHeaderView(mContext);
        mAdapter = new MessageAdapter(mContext);
        //add refresh header view
        mAdapter.setHeaderView(mRefreshHeaderView);
        mLLManager = new LinearLayoutManager(mContext);

        /**
         * recyclerView
         */
        mRvMsg = new RecyclerView(mContext);
        mRvMsg.setClipChildren(false);
        mRvMsg.setAdapter(mAdapter);
        mRvMsg.setLayoutManager(mLLManager);

        /**
         * add recyclerView
         */
        this.addView(mRvMsg);

        /**
         * add to bottom button
         */
        toBottomBtn = new CSUnreadBottomView(mContext);
        this.addView(toBottomBtn);

        // sendImageView is created only for game 133 and stays null otherwise.
        if (Constant.gameID == 133) {
            sendImageView = new EverSendImageView(mContext);
            this.addView(sendImageView);
        }

        MsgListViewModel.scrollPosition.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer scrollPosition) {
                // The requested position is shifted by one to skip the header row, so a requested
                // position 4 scrolls to adapter position 5.
                int targetPosition = scrollPosition + 1;
                mRvMsg.scrollToPosition(targetPosition);
            }
        });
    }

    private void initListener() {
        // The listener always returns false, so the RecyclerView still gets every event and
        // scrolls normally while the header is dragged.
        mRvMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first event after a reset seeds the last position, so the first move gives a
                // delta measured from there rather than from -1.
                if (mLastY == -1) {
                    mLastY = event.getRawY();
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        EventBus.getDefault().postMessage(3, null);
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // deltaY is positive when the finger moves down. Only half of it is
                        // applied to the header, so the header moves 10 px for a 20 px drag.
                        final float deltaY = event.getRawY() - mLastY;
                        mLastY = event.getRawY();
                        if (isOnTop() && deltaY != 0) {
                            mRefreshHeaderView.move(deltaY / 2);
                            return false;
                        }
                        break;
                    // Every action other than down and move, such as up or cancel, resets the
                    // tracking. If the header was pulled far enough for release() to return true,
                    // a refresh starts.
                    default:
                        mLastY = -1; // 手指抬起
                        if (isOnTop()) {
                            if (mRefreshHeaderView.release()) {
                                refreshData();
                            }
                        }
                        break;
                }
                return false;
            }
        });

        mRvMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This is true when the last visible position is at least itemCount - 1. For
                // example, with 20 items, last visible 19 gives 21 > 20, which is true, while 18
                // gives 20 > 20, which is false.
                boolean scrollToBottom = (mLLManager.findLastVisibleItemPosition() + 2 > mAdapter.getItemCount());

                // 滑到底部，不显示“回到底部”按钮
                if (scrollToBottom) {
                    toBottomBtn.setScrollToBottom(false);
                } else {
                    // A vertical LinearLayoutManager reports true here, so in practice the button
                    // is shown whenever the last item is not visible.
                    if (mLLManager.canScrollVertically()) {
                        toBottomBtn.setScrollToBottom(true);
                        // bringToFront keeps the button drawn above the RecyclerView, which is an
                        // earlier child of this FrameLayout.
                        toBottomBtn.bringToFront();
                    } else {
                        toBottomBtn.setScrollToBottom(false);
                    }

                }
            }
        });

        toBottomBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the last adapter position, which is itemCount - 1.
                mRvMsg.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });

        MsgListViewModel.chatMessageLiveData.observe(new Observer<ChatMessage>() {
            @Override
            public void onChanged(ChatMessage chatMessage) {
                // Only the currently visible range is passed to the adapter, so it can update just
                // the rows on screen.
                int start = mLLManager.findFirstVisibleItemPosition();
                int end = mLLManager.findLastVisibleItemPosition();
                // 局部更新item
                mAdapter.updateItem(chatMessage, start, end);
            }
        });

        MsgListViewModel.headerRefreshStatus.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer refreshStatus) {
                // Only status 0 ends the refresh. Any other value is ignored.
                if (refreshStatus == 0) {
                    refreshComplete();
                }
            }
        });
    }

    /**
     * 当前RecyclerView是否处于顶部
     */
    private boolean isOnTop() {
        // The header is attached to the list only while it is laid out on screen, which happens
        // when the list is scrolled to its top.
        return mRefreshHeaderView.getParent() != null;
    }

    /**
     * 停止刷新
     */
    private void refreshComplete() {
        // Refresh status 0 can arrive without a pull, so the header is reset only if a refresh
        // actually started here.
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeaderView.refreshComplete();
        }
    }

    /**
     * 下拉刷新
     */
    private void refreshData() {
        mRefreshing = true;
        mRefreshHeaderView.refreshing();
        // The Handler is created on the thread handling the touch, which is the UI thread. The
        // history pull runs 500 ms after the header enters its refreshing state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessageUtils.pullHistoryMessage();
            }
        }, 500);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RefreshHeaderView refreshHeaderView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The item view must be a RefreshHeaderView, otherwise this cast throws
            // ClassCastException.
            refreshHeaderView = (RefreshHeaderView) itemView;
        }
    }

    public static class NormalMessageHolder extends RecyclerView.ViewHolder {
        NormalMessageView normalMessageView;

        public NormalMessageHolder(View itemView) {
            super(itemView);
            normalMessageView = (NormalMessageView) itemView;
        }

        /**
         * Passes the message and time difference straight to the message view, which does the
         * rendering.
         */
        public void setMessage(ChatMessage chatMessage, long timeDiff) {
            normalMessageView.setMessage(chatMessage, timeDiff);
        }
    }
}
