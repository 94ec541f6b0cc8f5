/*
 * Shows an optional centered timestamp above a chat message. Its text style depends on
 * Constant.gameID. setTime compares the message's send time with the previous message's time and
 * shows the formatted time only when the gap is large enough.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.timeFormat;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;

public class CSMessageTimeView extends LinearLayout {
    private Context mContext;
    TextView timeView;

    public CSMessageTimeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // RelativeLayout parameters and a fixed id are set here, so this view is meant to sit in a
        // RelativeLayout. There it pins to the top center, and sibling views can be positioned
        // relative to this id.
        RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLP.setMargins(0, ui2px(10), 0, 0);
        setLayoutParams(mLP);
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        timeView = new TextView(mContext);
        LayoutParams tvLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(tvLP);
        switch(Constant.gameID) {
            case 133:
                timeView.setAlpha(0.4f);
                timeView.setTextColor(Color.rgb(183, 220, 236));
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(34));
                break;
            case 138:
                timeView.setTextColor(Color.rgb(141, 105, 138));
                timeView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/NotoSans-Medium.ttf"));
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
                break;
            default:
                timeView.setTextColor(Color.rgb(0x46, 0x40, 0x3F));
                timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
                break;
        }
        timeView.setGravity(Gravity.CENTER);
        addView(timeView);
    }

    /**
     * Both this view and its text are hidden first, so calling setTime again with a short gap
     * clears any timestamp shown before.
     */
    public void setTime(ChatMessage message, long lastMsgTime) {
        long curMsgTime = message.getSendTime();
        setVisibility(GONE);
        timeView.setVisibility(GONE);
        if (needShowTime(curMsgTime, lastMsgTime)) {
            timeView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            timeView.setText(timeFormat(curMsgTime));
        }
    }

    /**
     * The gap must be strictly greater than 300 in the units getSendTime returns. For example,
     * 1000 after 650 gives 350 and is shown, while 950 after 650 gives exactly 300 and stays
     * hidden.
     */
    public boolean needShowTime(long curMsgTime, long lastMsgTime) {
        return curMsgTime - lastMsgTime > 300;
    }

}
