/*
 * Shows the header line above a chat bubble. For the user it shows the player's name,
 * right-aligned. For the GM it shows a GM icon, left-aligned. initView builds the icon and name
 * once and picks the icon or hides the header by Constant.gameID. setTitleViewData switches
 * between the two forms for each message. setMarginTop changes the top spacing through the same
 * shared layout parameters, mLp.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;

public class CSMessageTitleView extends LinearLayout {
    private Context mContext;
    private TextView nameTextView;
    private ImageView gmImg;
    LayoutParams mLp;

    public CSMessageTitleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        mLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(40));
        mLp.setMargins(0,0,0,ui2px(12));
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);
        //GM icon
        gmImg = new ImageView(mContext);
        // Fixed 30 height with wrap width and adjustViewBounds makes the icon's width follow its
        // drawable's aspect ratio.
        LayoutParams gmImgLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(30));
        gmImg.setLayoutParams(gmImgLp);
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(gmImg);
        //name
        nameTextView = new TextView(mContext);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(nameLp);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        nameTextView.setTextColor(Color.rgb(0x63, 0x93, 0xB0));
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameTextView.setMaxWidth(ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView);
        // default icon
        switch (Constant.gameID) {
            case 93: case 97:
                gmImg.setImageDrawable(getLocalDrawable("mafia_chat_message_gm"));
                nameTextView.setTextColor(Color.BLACK);
                nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(34));
                break;
            // For IDs 133 and 138 the whole header is hidden, and setTitleViewData never makes it
            // visible again, so these games show no title.
            case 133: case 138:
                setVisibility(GONE);
                break;
            default:
                gmImg.setImageDrawable(getLocalDrawable("grand_chat_message_gm"));
                break;
        }
    }

    public void setTitleViewData(ChatMessage data) {
        hideAllViews();
        // mLp is this view's own layout parameter object, so changing its gravity and then calling
        // requestLayout moves the header to the right for user messages or to the left for GM
        // messages.
        mLp.gravity = data.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
        if (data.isFromUser()) {
            nameTextView.setTextColor(ChatConst.userBubble.getNameColor());
            nameTextView.setVisibility(VISIBLE);
            // The player name wins over the display ID. If both are empty, the name view becomes
            // visible with whatever text it held before.
            if (!TextUtils.isEmpty(Constant.playerName)) {
                nameTextView.setText(Constant.playerName);
            } else if (!TextUtils.isEmpty(Constant.displayPlayerID)) {
                nameTextView.setText(Constant.displayPlayerID);
            }
        } else {
            // The GM color is applied even though the name is then hidden, so only the icon
            // appears for GM messages.
            nameTextView.setTextColor(ChatConst.gmBubble.getNameColor());
            gmImg.setVisibility(VISIBLE);
            nameTextView.setVisibility(GONE);
        }
    }

    private void hideAllViews() {
        nameTextView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

    /**
     * Only the top margin changes, and the bottom stays at 12. No layout pass is requested here,
     * so the new margin appears on the next layout, for example the one setTitleViewData requests.
     */
    public void setMarginTop(int top) {
        if (mLp != null) {
            mLp.setMargins(0,top,0, ui2px(12));
        }
    }
}
