/*
 * Shows a "back to original" pill: a dark rounded box with an icon and a localized label, pinned
 * to the bottom centre of a RelativeLayout parent. It watches
 * ListViewViewModel.backToOriginalBtnChatId. Any value other than -1 stores that message of the
 * current channel in ListViewViewModel.originalMessage and shows the button, while -1 hides it.
 * getChatId exposes the last id received.
 */
package com.bravalio.platform.android.chatsystem.widget.chatListView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.viewmodel.ListViewViewModel;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;

public class CSBackToOriginalMsgButton extends LinearLayout {
    private Context mContext;

    private ImageView imageView;

    private TextView textView;

    /**
     * -1 means no original message is targeted; it stays -1 until the view model first reports an
     * id.
     */
    private long chatId = -1;

    public long getChatId() {
        return chatId;
    }

    public CSBackToOriginalMsgButton(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initEvents();
    }

    private void initView() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(31, 31, 31));
        background.setCornerRadius(5);
        setBackground(background);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(350), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This bottom margin and the 15 px text margin below are raw pixels, unlike the other
        // sizes, which go through ui2px.
        layoutParams.setMargins(0, 0, 0, 20);
        setLayoutParams(layoutParams);
        setPadding(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10));

        imageView = new ImageView(mContext);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_back_to_original"));
        LayoutParams imageLayoutParams = new LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(52));
        imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageLayoutParams);
        addView(imageView);

        textView = new TextView(mContext);
        textView.setText(ChatSystemUtils.getMessage("grand_chat_back_to_original"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        textView.setTextColor(0xFFF7C894);
        textView.setShadowLayer(1, 2, 2, 0xFF000000);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(15, 0, 0, 0);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textLayoutParams);
        addView(textView);
        // Stays hidden until setOriginalChatId receives an id other than -1.
        setVisibility(GONE);
    }

    private void initEvents() {
        // The observer is registered from the constructor, so every change to the shared id
        // updates this button.
        ListViewViewModel.backToOriginalBtnChatId.observe(new Observer<Long>() {
            @Override
            public void onChanged(Long id) {
                setOriginalChatId(id);
            }
        });
    }

    /**
     * The message is looked up in whichever channel is current at the time of the change. For
     * example, an id of 42 stores getChatMessageFromId(42) as originalMessage and shows the
     * button. An id of -1 hides it but leaves originalMessage unchanged.
     */
    private void setOriginalChatId(Long id) {
        chatId = id;
        if (id != -1) {
            ListViewViewModel.originalMessage = ChatChannelUtils.getCurChannel().getChatMessageFromId(id);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
