/*
 * Lays out the header row above a message bubble: VIP badge, alliance job icon, team tag and
 * sender name, from left to right. setTitleViewData first hides the optional parts, then shows
 * what the message needs. For messages from the user it fills the badge, icon, tag and colours
 * from ChatConst; for other messages it shows the GM badge and uses the GM bubble's name colour.
 * The row aligns right for user messages and left otherwise, through the gravity in its own layout
 * params.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.Locale;

public class GrandCSMessageTitleView extends LinearLayout {

    private Activity mActivity;
    private Context mContext;

    private CSMessageVipView csMessageVipView;
    private ImageView aLevelView;
    private TextView teamTextView;
    private TextView nameTextView;

    /**
     * Held so setTitleViewData and setMarginTop can change alignment and margins after
     * construction.
     */
    LayoutParams mLp, aLevelLp;

    public GrandCSMessageTitleView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        mLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLp.setMargins(0, 0, 0, ui2px(12));
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        csMessageVipView = new CSMessageVipView(mActivity);

        addView(csMessageVipView);

        aLevelView = new ImageView(mContext);
        aLevelLp = new LayoutParams(ui2px(40), ui2px(40));
        // The negative left margin pulls the 40 unit icon 5 units back toward the badge.
        aLevelLp.setMargins(-ui2px(5), 0, ui2px(10), 0);
        aLevelView.setLayoutParams(aLevelLp);
        aLevelView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(aLevelView);

        teamTextView = new TextView(mContext);
        teamTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        teamTextView.setTextColor(Color.BLACK);
        teamTextView.setSingleLine();
        teamTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(teamTextView);

        nameTextView = new TextView(mContext);
        nameTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        nameTextView.setTextColor(Color.BLACK);
        nameTextView.setSingleLine();
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Names wider than 420 units are cut to one line ending in an ellipsis.
        nameTextView.setMaxWidth(ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView);
    }

    public void setTitleViewData(ChatMessage message) {
        // The user's bubble may be null; the team and name colour then fall back to black.
        ChatBubble bubble = ChatConst.getUserBubble();

        // The VIP view is not reset here because both branches below set its level.
        hideAllViews();
        mLp.gravity = message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();

        String name = message.getNameTitle();
        nameTextView.setText(name);
        nameTextView.setVisibility(VISIBLE);

        if (message.isFromUser()) {
            String team = ChatConst.getTeamName();
            csMessageVipView.setVipLevel(ChatConst.getVipLevel());

            if (ChatConst.getAllianceJob() == 0) {
                aLevelView.setVisibility(View.GONE);
            } else {
                aLevelView.setVisibility(View.VISIBLE);
                // Locale.ENGLISH keeps the digits ASCII, so job 3 always loads
                // grand_chat_alliance_job_3.png.
                String ajName = String.format(Locale.ENGLISH, "grand_chat_alliance_job_%d.png", ChatConst.getAllianceJob());
                aLevelView.setImageBitmap(XinydPictureUtils.getBitmapFromAssets(ajName));
            }

            int teamColor = Color.BLACK;
            if (bubble != null) {
                teamColor = bubble.getNameColor();
            }

            teamTextView.setTextColor(teamColor);
            nameTextView.setTextColor(teamColor);

            // A team of ABC becomes the tag [ABC] with a trailing space; an empty or null team
            // leaves the tag view hidden from hideAllViews.
            team = TextUtils.isEmpty(team) ? "" : "[" + team + "] ";

            if (!TextUtils.isEmpty(team)) {
                teamTextView.setText(team);
                teamTextView.setVisibility(message.isFromUser() ? VISIBLE : GONE);
            }
        } else {
            // A level of -1 makes the badge show the GM image.
            csMessageVipView.setVipLevel(-1);

            // The team tag stays hidden in this branch, so only the name takes the GM colour.
            nameTextView.setTextColor(ChatConst.getGmBubble().getNameColor());
        }
    }

    public void setTeamTextColor(int color) {
        if (teamTextView != null) {
            teamTextView.setTextColor(color);
        }
    }

    public void setNameTextColor(int color) {
        if (nameTextView != null) {
            nameTextView.setTextColor(color);
        }
    }

    private void hideAllViews() {
        teamTextView.setVisibility(GONE);
        nameTextView.setVisibility(View.GONE);
        aLevelView.setVisibility(View.GONE);
    }

    /**
     * top is used as given, in pixels, while the bottom margin is converted from 12 units; no
     * relayout is requested here.
     */
    public void setMarginTop(int top) {
        if (mLp != null) {
            mLp.setMargins(0, top, 0, ui2px(12));
        }
    }

}
