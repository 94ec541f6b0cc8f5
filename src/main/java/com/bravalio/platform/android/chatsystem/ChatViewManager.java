/*
 * Sizes the chat content view from the layout height, the top margin and the visible height left
 * above a keyboard or emoji panel. setTop stores a margin that setHeight adopts; setVisibleHeight
 * turns the visible height into a clamped shrink, showEmoji subtracts a fixed ui2px(750) panel
 * height, and hideInput restores the full height. All state is static and mView may be absent, so
 * values are cached and applied when bindView runs.
 */
package com.bravalio.platform.android.chatsystem;

import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.chatsystem.widget.ChatContentView;
import com.bravalio.platform.android.utils.XinydUtils;

public class ChatViewManager {

    private static int height = 0;
    private static int top = 0;
    // The top the chat was laid out at, until setHeight takes the one setTop stored.
    private static int shownTop = 0;
    /**
     * Bottom edge of the visible area, in the same frame as top: height + top when nothing covers
     * the chat, 0 before any is set.
     */
    private static int visibleHeight = 0;


    private static ChatContentView mView;
    /**
     * Last height given to the view; isFullView and hideInput compare it with height.
     */
    private static int curHeight = 0;
    public static int getHeight() {
        return height;
    }

    public static void setHeight(int height) {
        // The gap is measured against the height and top the chat had, so a resize or a new margin
        // alone counts as none.
        boolean covered = visibleHeight != 0 && Math.abs(visibleHeight - ChatViewManager.height - shownTop) >= 10;
        ChatViewManager.height = height;
        shownTop = top;

        ChatSystemUtils.log("ChatView SetHeight 000 " + ChatViewManager.height + " " + visibleHeight);

        // While the chat is hidden, the visible height is reset to uncovered.
        if (!ChatSystem.isShown()) {
            ChatSystemUtils.log("ChatView SetHeight 333");
            setVisibleHeight(ChatViewManager.height + top);
        } else if (covered) {
            // 有键盘or表情view显示
            ChatSystemUtils.log("ChatView SetHeight 222");
            // 在表情视图时，重新按表情视图设置高度
            if (ChatSystemStatus.isEmojiView()) {
                showEmoji();
            }
        } else {
            // 无键盘
            ChatSystemUtils.log("ChatView SetHeight 111");
            setVisibleHeight(ChatViewManager.height + top);
        }
    }

    public static int getTop() {
        return top;
    }

    public static void setTop(int top) {
        ChatViewManager.top = top;
    }

    public static void setVisibleHeight(int height) {
        ChatSystemUtils.log("setVisibleHeight: " + height);
        visibleHeight = height;
        if (mView == null) {
            return ;
        }

        // 有表情视图的情况
        if (ChatSystemStatus.isEmojiView()) {
            showEmoji();
        } else {
            ChatSystemUtils.log("vvv " + height);
            // Example: visibleHeight 700, top 100, height 1000 gives -400 and a view of 600; 1100
            // gives 0 and the full 1000.
            int dis = visibleHeight - top - ChatViewManager.height;
            XinydUtils.logD("visibleHeight: " + visibleHeight + ", top: " + top + ", height: " + ChatViewManager.height);
            // 只缩小，不超过完整高度
            if (dis >= 0) {
                dis = 0;
            }
            XinydUtils.logD("height:" + ChatViewManager.height + ", diff: " + dis);
            setViewHeight(ChatViewManager.height + dis);
        }

    }

    public static void showEmoji() {
        if (mView != null) {
            mView.setHeight(height - ChatSystemUtils.ui2px(750));
        }
        // Stored even without a view, unlike setViewHeight.
        curHeight = height - ChatSystemUtils.ui2px(750);
    }

    public static void bindView(ChatContentView view) {
        mView = view;

        // Applies visibleHeight minus top directly, without setVisibleHeight's clamp or emoji
        // branch.
        setViewHeight(visibleHeight - top);
    }

    public static void setViewHeight(int h) {
        if (mView != null) {
            mView.setHeight(h);
            curHeight = h;
        }
    }

    public static void hideInput() {
        ChatSystemStatus.hideEmojiView();
        KeyboardUtils.hideKeyboard();

        // Already at full height, so no resize is needed.
        if (curHeight == height) {
            ChatSystemUtils.log("vvv " + curHeight + " === " + height);
            return ;
        }

        if (mView != null) {
            mView.setHeight(height);
            curHeight = height;
        }
    }

    public static boolean isFullView() {
        // The 10-pixel tolerance matches the gap threshold in setHeight.
        return ChatSystemStatus.isEmojiView() || Math.abs(curHeight - height) < 10;
    }

    public static void setVisibleHeightApi30(int keyboardHeight) {
        XinydUtils.logD("keyboardHeight: " + keyboardHeight);
        XinydUtils.logD("height: " + height);
        XinydUtils.logD("height+top-keyboardHeight: " + (height + top - keyboardHeight));
        // Example: height 1000, top 100, keyboard 400 gives 700 and a view height of 600.
        setVisibleHeight(height + top - keyboardHeight);
    }

    public static void onKeyboardHide() {
        // Restores the uncovered edge, giving full height unless the emoji panel is open.
        setVisibleHeight(height + top);
    }


}
