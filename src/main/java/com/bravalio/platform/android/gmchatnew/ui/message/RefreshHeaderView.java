/*
 * Pull-to-refresh header for a RecyclerView that shows or hides itself by changing its own layout
 * height, starting from 0. move grows or shrinks that height as the user drags and flips between
 * NORMAL and RELEASE_TO_REFRESH around triggerHeight. release decides whether the drag starts a
 * refresh. refreshComplete collapses the header after a short delay. Every height change, animated
 * or direct, goes through setVisibleHeight, which clamps the height at zero.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class RefreshHeaderView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    private RecyclerView.LayoutParams lp;
    private ProgressBar mProgressBar;
    private int mState = STATE_NORMAL;
    private int showHeight;
    private int triggerHeight;
    private Context mContext;

    public RefreshHeaderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Height 0 keeps the header invisible until move or an animation gives it height. The same
        // lp instance is mutated for every later height change.
        lp = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 20, 0, 20);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(100));
        progressParams.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressParams);
        addView(mProgressBar);

        showHeight = ChatSystemUtils.ui2px(30);
        triggerHeight =  ChatSystemUtils.ui2px(140);
    }

    public void refreshing() {
        setState(STATE_REFRESHING);
    }

    /**
     * Drags are only applied when the header already shows or the offset pulls it open. Upward
     * drags on a hidden header are ignored. Example: visible height 120 plus offset 30 gives 150.
     * If 150 ≥ triggerHeight the state becomes RELEASE_TO_REFRESH, otherwise NORMAL; while
     * REFRESHING the state is left alone.
     */
    public void move(float offSet) {
        if (getVisibleHeight() > 0 || offSet > 0) {
            setVisibleHeight((int) offSet + getVisibleHeight());

            // 未处于刷新状态
            if (mState != STATE_REFRESHING) {
                if (getVisibleHeight() >= triggerHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    // 根据当前状态和距离来判断是否能刷新
    public boolean release() {
        boolean isOnRefresh = false;
        // Returns true only on the drag that starts a refresh; setState then animates the height
        // to triggerHeight. If a refresh is already running, a header pulled past triggerHeight
        // snaps back to it, and one below it stays put. Any other release collapses to 0.
        if (mState == STATE_RELEASE_TO_REFRESH && getVisibleHeight() >= triggerHeight) {
            isOnRefresh = true;
            setState(STATE_REFRESHING);
        } else  {
            if (mState == STATE_REFRESHING) {
                if (getVisibleHeight() >= triggerHeight) {
                    smoothScrollTo(triggerHeight);
                }
            }
            else {
                smoothScrollTo(0);
            }
        }
        return isOnRefresh;
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        // Looper.myLooper() ties the delayed collapse to the calling thread, so this must be
        // called on a thread with a Looper, such as the main thread. DONE shows for 200 ms before
        // reset.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void reset() {
        smoothScrollTo(0);
    }

    public int getVisibleHeight() {
        return lp.height;
    }

    /**
     * Repeating the current state does nothing. Entering REFRESHING is the one transition that
     * also moves the header, to triggerHeight.
     */
    public void setState(int state) {
        if (state == mState) {
            return;
        }

        if (state == STATE_REFRESHING) {
            smoothScrollTo(triggerHeight);
        }

        mState = state;
    }

    /**
     * Animates the height from its current value to destHeight over 300 ms, pushing each frame
     * through setVisibleHeight. If the height is already at destHeight there is no animation.
     */
    private void smoothScrollTo(int destHeight) {
        if (getVisibleHeight() == destHeight) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setVisibleHeight(int height) {
        // Negative heights from large upward drags clamp to 0. Re-setting lp makes the
        // RecyclerView lay the header out again at its new height.
        if (height < 0) {
            height = 0;
        }
        lp.height = height;
        setLayoutParams(lp);
    }
}
