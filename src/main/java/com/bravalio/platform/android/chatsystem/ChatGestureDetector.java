/*
 * Routes touches for the chat channel list through one shared GestureDetector. onTouchEvent resets
 * per-gesture state on each ACTION_DOWN. The first scroll then locks the gesture as either a
 * vertical scroll, which is left unhandled, or a horizontal swipe, which this class claims. Taps,
 * long presses and flings go to the CSChannelView under the finger, found by getListTouchView.
 * When no row is hit, flings open or close the channel view, with the direction mirrored for
 * ar_SA. init must run before onTouchEvent, and bindView supplies the list used for hit tests.
 */
package com.bravalio.platform.android.chatsystem;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.channelView.CSChannelListView;
import com.bravalio.platform.android.chatsystem.widget.channelView.CSChannelView;

public class ChatGestureDetector {

    private static GestureDetector mDetector;

    private static CSChannelListView mListView;

    /**
     * isScroll and isSwipe lock the direction for one gesture. Both are cleared on ACTION_DOWN,
     * and at most one is set, by the first onScroll.
     */
    private static boolean isScroll = false;
    private static boolean isSwipe = false;

    public static void init(Context context) {
        mDetector = new GestureDetector(context, mListener);
    }

    public static void bindView(CSChannelListView listView) {
        mListView = listView;
    }

    public static boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isScroll = false;
            isSwipe = false;
        }
        // Once a gesture is locked as vertical, its events are reported unhandled and kept from
        // the detector, so no fling or tap fires for it.
        if (isScroll) {
            return false;
        }
        // A horizontal swipe still feeds the detector so onFling can fire, but the event is
        // claimed whatever the detector returns.
        if (isSwipe) {
            mDetector.onTouchEvent(event);
            return true;
        }
        return mDetector.onTouchEvent(event);
    }

    private static GestureDetector.SimpleOnGestureListener mListener = new GestureDetector.SimpleOnGestureListener() {

        // 点击事件
        // 需要根据channel数据返回具体对象
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Taps reach a row only while the channel view is open and a list is bound; the row's
            // onSingleTap then decides the result.
            if (ChatSystemStatus.isChannelView()) {
                if (mListView != null) {
                    CSChannelView channelView = getListTouchView((int) e.getX(), (int) e.getY());
                    if (channelView != null) {
                        return channelView.onSingleTap(e);
                    }
                }
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Locks the direction on the first scroll. For example, distanceX 3 with distanceY 8
            // sets isScroll; a tie or a larger X sets isSwipe. Returning false leaves the scroll
            // itself unhandled.
            if (!isScroll && !isSwipe) {
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    isScroll = true;
                } else {
                    isSwipe = true;
                }
            }

            return false;
        }

        // 滑动事件
        // 需要根据channel数据返回具体对象
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 只处理左右滑动的事件
            if (Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }

            // isSwipeLeft is true for a positive velocityX, except under ar_SA, where a negative
            // velocityX sets it instead.
            boolean isSwipeLeft = false;
            if (Constant.language.equals("ar_SA")) {
                isSwipeLeft = velocityX < 0;
            } else {
                isSwipeLeft = velocityX > 0;
            }

            if (ChatSystemStatus.isChannelView() && mListView != null) {
                // The down event can be null, and the row hit test needs its position.
                if (e1 == null) {
                    return false;
                }

                ChatSystemUtils.log(" GD === " + getListTouchView((int) e1.getX(), (int) e1.getY()));
                // Hit-tests the row where the fling began, not where it ended.
                CSChannelView channelView = getListTouchView((int) e1.getX(), (int) e1.getY());
                if (channelView != null) {
                    ChatSystemUtils.log(" GD === " + velocityX + " " + velocityY);
                    // 返回参数为true 表示swipe结束
                    if (isSwipeLeft) {
                        // 如果向左滑动
                        channelView.onFling(true);
                    } else {
                        channelView.onFling(false);
                    }

                    return true;
                }

                ChatSystemUtils.log(" GD === " + velocityX + " " + velocityY);
                // 只处理非向左滑动
                if (!isSwipeLeft) {
                    onFling(false);
                }

            } else if (isSwipeLeft) {
                // 显示列表
                ChatSystemStatus.showChannelView();
                // 返回参数为true 表示swipe结束
            }

            // Every horizontal fling that gets this far is claimed, even if nothing changed. With
            // the channel view closed, a fling with isSwipeLeft true opened it in the branch
            // above.
            return true;

        }

        // Turns the flag into a show or hide call: true shows and false hides in every language,
        // as isSwipeLeft is already mirrored for ar_SA.
        private void onFling(boolean show) {
            if (show) {
                ChatSystemStatus.showChannelView();
            } else {
                ChatSystemStatus.hideChannelView();
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press on a row while the list is open is passed to that row, in the same way
            // as a tap.
            if (ChatSystemStatus.isChannelView()) {
                if (mListView != null) {
                    CSChannelView channelView = getListTouchView((int) e.getX(), (int) e.getY());
                    if (channelView != null) {
                        channelView.onLongPress();
                    }
                }
            }
            super.onLongPress(e);
        }
    };

    // 返回点击到的channelView
    public static CSChannelView getListTouchView(int x, int y) {
        // Subtracts a 100-unit top offset from y, then rejects points above the list or with x
        // under 230 units; x is passed on unchanged. The list position is then mapped to its
        // visible child. For example, position 7 with first visible position 5 gives child 2.
        // Callers check that mListView is bound first.
        ChatSystemUtils.log(" GD === " + x + " " + y);

        y = y - ChatSystemUtils.ui2px(100); // 对频道列表而言的坐标

        if (y < 0) {
            return null;
        }

        if (x < ChatSystemUtils.ui2px(230)) { // 在宽度内
            return null;
        }

        int position = mListView.pointToPosition(x, y);
        // An INVALID_POSITION of -1 fails this range check and yields null.
        if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()) {
            return (CSChannelView) (mListView.getChildAt(position - mListView.getFirstVisiblePosition()));
        } else {
            return null;
        }

    }

    public interface OnChatGestureListener {

        public void onClick();

        public void onLongPress();

    }

    public static void setMessageViewGestureListener(View targetView, final OnChatGestureListener listener) {

        // Each call builds its own detector, held only by this touch listener, so message views
        // never share gesture state with the static detector.
        final GestureDetector detector =
                new GestureDetector(targetView.getContext(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        if (listener != null) {
                            listener.onClick();
                        }

                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (listener != null) {
                            listener.onLongPress();
                        }
                    }
                });

        // 设置触摸事件
        targetView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                detector.onTouchEvent(event);

                // Claiming ACTION_DOWN makes the view receive the later MOVE and UP events the
                // detector needs for taps and long presses. Later events return false, so the
                // view's own onTouchEvent also runs for them.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }

                return false;
            }
        });

    }

}
