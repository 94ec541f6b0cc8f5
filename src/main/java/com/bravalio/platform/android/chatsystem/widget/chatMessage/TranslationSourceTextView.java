/*
 * Shows the translation-source text under a chat message, only while the message's translate
 * status is CSMessageTranslateButton.SHOW. The text colour comes from the message's chat bubble
 * when one is found, and a fixed brown otherwise. Text direction is set to RTL once, at
 * construction, when the app language is ar_SA.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

public class TranslationSourceTextView extends AppCompatTextView {
    private LinearLayout.LayoutParams mLp;
    public TranslationSourceTextView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);
        // The size is given in raw pixels converted from UI units, so text scales with
        // ChatSystemUtils.ui2px rather than with the system font setting.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
        setTextColor(0xff492a23);
        setMaxWidth(ChatSystemUtils.ui2px(643));
        setPadding(0,3,0,0);
        // Checked only here, so a language change after the view exists does not affect it.
        if(Constant.language.equals("ar_SA")) {
            setTextDirection(View.TEXT_DIRECTION_RTL);
        }
    }

    public void setMessage(ChatMessage message){
        String translationSource = message.getTranslationSource();
        // A null or empty source, or any status other than SHOW, clears the text and collapses the
        // view, so a reused row never shows stale text.
        if(TextUtils.isEmpty(translationSource)||message.getTranslateStatus()!= CSMessageTranslateButton.SHOW){
            setText("");
            setVisibility(View.GONE);
        }else{
            setText(translationSource);
            setVisibility(View.VISIBLE);
            ChatBubble chatBubble = ChatResources.getChatBubble(message.getChatBubbleId());
            // The default colour is restored first so that a reused row does not keep the colour
            // of an earlier message's bubble.
            setTextColor(0xff492a23);
            if(chatBubble!=null){
                // Color.parseColor throws IllegalArgumentException if the bubble's trlColor is not
                // a valid colour string.
                setTextColor(Color.parseColor(chatBubble.getTrlColor()));
            }
        }
    }

}
