/*
 * A title row shown above a chat message, with two text views side by side. It is built only when
 * Constant.gameID equals 133. For any other game ID it stays empty and hides itself when bound.
 * Its RelativeLayout params are kept in mLp, so setTitleViewData can move the row to the left or
 * right of the avatar for each message. The parent must be a RelativeLayout that holds the views
 * with the time and avatar IDs these rules refer to.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.ChatSystemViewID;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class EverMessageTitleView extends LinearLayout {
    /**
     * True for every other game ID. In that case initView never runs, so nameTextView,
     * teamTextView and mLp stay null, and only the early return in setTitleViewData keeps them
     * from being touched.
     */
    private boolean disabled;
    private Context mContext;
    private TextView nameTextView;
    private TextView teamTextView;
    RelativeLayout.LayoutParams mLp;
    private final int DEFAULT_TEXT_COLOR = 0xFF91D1F6;


    public EverMessageTitleView(Context context) {
        super(context);

        this.mContext = context;
        this.disabled = Constant.gameID != 133;
        if (!disabled) {
            initView();
        }

        // The ID is assigned whether or not the row was built, so the view can be found by that ID
        // in both cases.
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_TITLE_ID);
    }

    private void initView() {
        mLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(60));
        mLp.setMargins(ChatSystemUtils.ui2px(42), 0, ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(0));
        // Places the row directly under the message time view.
        mLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        teamTextView = new ChatTextView(mContext);
        teamTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        teamTextView.setTextColor(DEFAULT_TEXT_COLOR);
        addView(teamTextView);

        nameTextView = new ChatTextView(mContext);
        nameTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        nameTextView.setTextColor(DEFAULT_TEXT_COLOR);
        addView(nameTextView);

    }

    public void setTitleViewData(ChatMessage chatMessage) {

        if (disabled) {
            setVisibility(View.GONE);
            return;
        }

        nameTextView.setVisibility(View.VISIBLE);
        // For user-sent messages the row anchors to the avatar's left but is set INVISIBLE, so it
        // still takes its 60-unit height without drawing anything. For other messages it is shown,
        // anchored to the avatar's right, and requestLayout applies the changed rules.
        if (chatMessage.isFromUser()) {
            nameTextView.setText("GM");
            // The opposite rule is removed first because the same params object is reused on every
            // call, and a row bound twice would otherwise carry both LEFT_OF and RIGHT_OF.
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);

            setVisibility(View.INVISIBLE);
        } else {
            nameTextView.setText("GM");
            setVisibility(View.VISIBLE);
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);

            requestLayout();
        }
    }

}
