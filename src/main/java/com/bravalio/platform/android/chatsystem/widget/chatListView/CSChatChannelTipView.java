/*
 * Displays the current channel's tip as a single orange line in a 76-unit bar across the top of a
 * RelativeLayout parent. It starts hidden and is refreshed only by bus event 9, which rereads the
 * tip from the current channel.
 */
package com.bravalio.platform.android.chatsystem.widget.chatListView;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;

import org.json.JSONObject;

public class CSChatChannelTipView extends AppCompatTextView {
    private Context mContext;

    public CSChatChannelTipView(Context context) {
        super(context);
        mContext = context;
        initView();
        initEvents();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(76));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        setId(ChatSystemViewID.CS_CHAT_CHANNEL_TIP_VIEW);
        setLayoutParams(lp);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        setTextColor(0xFFE8951E);
        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_channel_tip_bg"));
        setVisibility(GONE);

        setGravity(Gravity.CENTER_VERTICAL);
        // Long tips stay on one line and are cut off with an ellipsis at the end.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(10), 0);
    }

    private void initEvents() {
        // update channel tip
        EventBus.getDefault().registerListener(9, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject data) {
                setTip();
            }
        });
    }

    /**
     * Clears and hides the bar when there is no current channel or its tip is null or empty, so
     * old text never lingers. Otherwise it makes the bar visible and sets the tip text.
     */
    private void setTip() {
        ChatChannel curChannel = ChatChannelUtils.getCurChannel();
        if (curChannel == null) {
            setText("");
            setVisibility(GONE);
            return;
        }

        //如果没有提示则不显示
        if (TextUtils.isEmpty(curChannel.getChannelTip())) {
            setText("");
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        setText(curChannel.getChannelTip());
    }

}
