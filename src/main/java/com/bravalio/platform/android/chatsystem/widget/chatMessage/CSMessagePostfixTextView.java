/*
 * Shows an optional underlined line of postfix text under a chat message, hidden until a message
 * supplies one. It uses right-to-left direction when Constant.language is "ar_SA" and left gravity
 * otherwise.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

public class CSMessagePostfixTextView extends AppCompatTextView {
    public CSMessagePostfixTextView(Context context) {
        super(context);
        initView();
    }
    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (Constant.language.equals("ar_SA"))
            setTextDirection(View.TEXT_DIRECTION_RTL);
        else
            setGravity(Gravity.LEFT);
        setLayoutParams(lp);
        setTextColor(0xFF0C7722);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        setVisibility(View.GONE);
    }
    /**
     * A null message or an empty postfix clears and hides the view. If the postfix already matches
     * the shown text, nothing is redone. Otherwise the view is shown with the whole string
     * underlined.
     */
    public void setViewData(ChatMessage chatMessage) {
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.getPostfixMessage())) {
            if (getText().toString() != "") {
                setVisibility(View.GONE);
                setText("");
            }
            return;
        }
        // getText returns the spanned text, whose toString holds the same characters, so an
        // unchanged postfix skips rebuilding the span.
        if (chatMessage.getPostfixMessage().equals(getText().toString())) {
            return;
        }
        setVisibility(View.VISIBLE);
        SpannableString ss = new SpannableString(chatMessage.getPostfixMessage());  // 内容
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0); // 下划线
        setText(ss);
    }
}
