/*
 * Static holder for one shared selector popup per init call. init builds the CSSelectorView and
 * wraps it in a PopupWindow. show fills it for a message and places it above or below the pressed
 * view, and hide dismisses it. init must run before show, because selectorView is only assigned
 * there.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class ChatContentSelector {
    private static CSSelectorView selectorView;
    /**
     * Initialised eagerly so hide() can be called before init without a null check.
     */
    private static PopupWindow popupWindow = new PopupWindow();

    public static void init(Activity activity) {
        selectorView = new CSSelectorView(activity);
        popupWindow = new PopupWindow(selectorView, ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(109));
        popupWindow.setOutsideTouchable(true);
        // Outside touches dismiss the popup; the transparent background drawable lets the
        // PopupWindow react to them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public static void show(ChatMessage message, View view) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // When the view's top on screen sits lower than ui2px(294), there is room above, so the
        // popup is placed its own height plus ui2px(30) above the view with the down arrow.
        // Otherwise it drops below the view with the up arrow.
        if (viewLocation[1] > ChatSystemUtils.ui2px(294)) {
            boolean ifShow = selectorView.setSelectorData(true, message);
            if (ifShow) {
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1] - popupWindow.getHeight() - ChatSystemUtils.ui2px(30));
            }
        }
        else {
            boolean ifShow = selectorView.setSelectorData(false, message);
            if (ifShow) {
                popupWindow.showAsDropDown(view);
            }
        }
    }

    public static void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
