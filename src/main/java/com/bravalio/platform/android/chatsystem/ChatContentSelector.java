/*
 * Shows one shared popup of selection actions for a chat message, placed above or below the view
 * that was pressed. init must run first, because show uses the selector view and popup it builds.
 */
package com.bravalio.platform.android.chatsystem;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.common.selectorView.CSSelectorView;

public class ChatContentSelector {

    private static PopupWindow popupWindow = new PopupWindow();
    private static CSSelectorView selectorView;

    public static void init(Activity activity) {
        selectorView = new CSSelectorView(activity);
        // Height is fixed at 109 design units, so show can subtract popupWindow.getHeight() to
        // place the popup before it has ever been measured.
        popupWindow = new PopupWindow(selectorView, ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(109));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void show(ChatMessage chatMessage, View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // Views lower than 269 units below the chat view's top get the popup above them; views
        // nearer the top get it below.
        if (location[1] > ChatViewManager.getTop() + ChatSystemUtils.ui2px(269)) {
            // The flag matches the branch (true above, false below), and the popup is shown only
            // when setSelectorData returns true.
            if (selectorView.setSelectorData(true, chatMessage)) {
                // Raises the popup by its own height plus a 30-unit gap above the view's top edge
                // on screen.
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight() - ChatSystemUtils.ui2px(30));
            }
        } else {
            if (selectorView.setSelectorData(false, chatMessage)) {
                popupWindow.showAsDropDown(parent);
            }
        }
    }

    public static void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
