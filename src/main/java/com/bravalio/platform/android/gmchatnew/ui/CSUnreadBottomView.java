/*
 * Builds a round "scroll to bottom" button that sits in a bottom corner of its parent FrameLayout.
 * It starts hidden, and setScrollToBottom shows or hides it. The icon name and size are picked
 * from the game id, and the corner is picked from the language.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSUnreadBottomView extends RelativeLayout {
    TextView textView;
    int mNumber = 0;
    boolean mShow = false;
    Context mContext;
    private String bottomImg;
    private int size;

    public CSUnreadBottomView(Context context) {
        super(context);
        mContext = context;
        this.initView();
        this.initChildView();
    }

    /**
     * Game 133 gets a 100-unit icon and game 138 a 118-unit icon. Games 93 and 97 get the same
     * 82-unit icon as the default case. The sizes go through ChatSystemUtils.ui2px.
     */
    private void initView() {
        switch (Constant.gameID) {
            case 133: {
                bottomImg = "projectg_chat_message_scroll_bottom_icon";
                size = 100;
                break;
            }
            case 93:
            case 97: {
                bottomImg = "grand_chat_message_scroll_bottom_icon";
                size = 82;
                break;
            }
            case 138: {
                bottomImg = "hollywood_chat_message_scroll_bottom_icon";
                size = 118;
                break;
            }
            default: {
                bottomImg = "grand_chat_message_scroll_bottom_icon";
                size = 82;
                break;
            }
        }
        // FrameLayout.LayoutParams are used because the view is placed in a FrameLayout parent, so
        // gravity and margins decide its position.
        FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(size), ChatSystemUtils.ui2px(size));
        // For the "ar_SA" language, the button is mirrored to the left corner and gets its 12-unit
        // margin on the left. All other languages put it on the right.
        if (Constant.language.equals("ar_SA")) {
            matchParams.gravity = Gravity.LEFT;
            matchParams.setMargins(ChatSystemUtils.ui2px(12), 0, 0, ChatSystemUtils.ui2px(12));
        } else {
            matchParams.gravity = Gravity.RIGHT;
            matchParams.setMargins(0, 0, ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(12));
        }
        // The bottom flag is OR-ed onto the horizontal gravity already chosen, giving bottom-left
        // or bottom-right.
        matchParams.gravity |= Gravity.BOTTOM;
        this.setLayoutParams(matchParams);
        // The button stays hidden until a scroll event calls setScrollToBottom(true).
        this.setVisibility(View.GONE);
    }

    private void initChildView() {
        textView = new TextView(mContext);
        RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(matchParams);
        // The text size is given in raw pixels because the value already comes from ui2px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        textView.setSingleLine();
        textView.setTextColor(0xFFF7C894);
        textView.setGravity(Gravity.CENTER);
        this.addView(textView);
    }

    /**
     * Showing the button clears its text and sets its background again on each call, using the
     * icon name chosen in initView. Hiding it uses GONE, so it takes no layout space.
     */
    public void setScrollToBottom(boolean ifShow) {
        if (ifShow) {
            textView.setText("");
            this.setVisibility(View.VISIBLE);
            this.setBackground(ChatSystemUtils.getLocalDrawable(bottomImg));
        } else {
            this.setVisibility(View.GONE);
        }
        mShow = ifShow;
    }
}
