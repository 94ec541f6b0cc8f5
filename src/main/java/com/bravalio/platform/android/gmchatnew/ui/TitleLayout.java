/*
 * Builds the chat screen's top bar as a horizontal row pinned to the top of a ConstraintLayout
 * parent, with its height, background and children picked once from the global game ID. Game 138
 * gets a back button, an avatar and a styled title, added in that order from the leading edge. The
 * other games get only a back button, and afterwards the title view is configured and the whole
 * bar is left GONE, so other code has to show it. Both child fields are public so callers can
 * attach the back action and set the title text.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.message.ChatSystemViewID;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class TitleLayout extends LinearLayout {

    private Context mContext;

    /**
     * This is assigned in every branch, so it is never null after construction.
     */
    public ImageView backButton;
    /**
     * This is created on every path, either inside the 138 branch or in the block after the
     * branches.
     */
    public SimpleStrokeTextView titleTextView;

    public TitleLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // The fixed ID lets sibling views in the same ConstraintLayout anchor themselves below
        // this bar.
        setId(ChatSystemViewID.TITLE_LAYOUT_ID);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar is pinned to the parent's top, left and right edges.
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(params);

        if (Constant.gameID == 93 || Constant.gameID == 97) {
            // The same params object is already attached, so after its height changes it is passed
            // to setLayoutParams again for the view to re-read it.
            params.height = ui2px(143);
            setGravity(Gravity.CENTER_VERTICAL);
            setLayoutParams(params);
            setBackground(getLocalDrawable("mafia_document_title_background_new"));

            backButton = new ImageView(mContext);
            LinearLayout.LayoutParams backBtnViewParams = new LinearLayout.LayoutParams(ui2px(98),ui2px(98));
            backBtnViewParams.setMargins(ui2px(10),0,ui2px(10),0);
            backBtnViewParams.gravity = Gravity.CENTER_VERTICAL;
            backButton.setLayoutParams(backBtnViewParams);
            backButton.setBackground(getLocalDrawable("document_back"));
            addView(backButton);

        } else if(Constant.gameID == 138){
            params.height = ui2px(144);
            setGravity(Gravity.CENTER_VERTICAL);
            setLayoutParams(params);
            setBackground(getLocalDrawable("hollywood_chat_title_background"));

            backButton = new ImageView(mContext);
            backButton.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_title_back_btn"));
            LinearLayout.LayoutParams backBtnViewParams = new LinearLayout.LayoutParams(ui2px(69),ui2px(87));
            // The 20-unit padding on every side shrinks the drawn arrow inside its 69 by 87 box to
            // a 29 by 47 area, while the whole box stays tappable.
            backButton.setPadding(ui2px(20),ui2px(20),ui2px(20),ui2px(20));
            backBtnViewParams.setMargins(ui2px(21),0,ui2px(0),0);
            backBtnViewParams.gravity = Gravity.CENTER_VERTICAL;
            backButton.setLayoutParams(backBtnViewParams);
            addView(backButton);

            ImageView iconView = new ImageView(mContext);
            iconView.setImageDrawable(getLocalDrawable("hollywood_avatar_gm"));
            LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(ui2px(105),ui2px(105));
            iconViewParams.setMargins(ui2px(22),0,ui2px(0),0);
            iconViewParams.gravity = Gravity.CENTER_VERTICAL;
            iconView.setLayoutParams(iconViewParams);
            addView(iconView);

            titleTextView = new SimpleStrokeTextView(mContext);
            // The text matches the bar's height so that its vertically centered text lines up with
            // the back button and the avatar.
            LinearLayout.LayoutParams titleTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleTextViewParams.setMargins(ui2px(18),0,ui2px(0),0);
            titleTextViewParams.gravity = Gravity.CENTER_VERTICAL;
            titleTextView.setLayoutParams(titleTextViewParams);

            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setSingleLine();
            titleTextView.setTextColor(0xFFEFF2F2);
            // The size is in raw pixels from ui2px, so it follows the same conversion as the other
            // dimensions here and not the system font scale.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(48));
            // Constant.activity must be non-null before this view is built, because the font is
            // loaded from its assets here.
            titleTextView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/Gilroy-ExtraBold.otf"), Typeface.BOLD);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            titleTextView.setText("Hollywood Support");
            addView(titleTextView);

        }else {
            params.height = ui2px(135);
            params.setMargins(0,0,0,0);
            setGravity(Gravity.CENTER_VERTICAL);
            setLayoutParams(params);
            setBackground(getLocalDrawable("document_title_background"));
            backButton = new ImageView(mContext);

            LinearLayout.LayoutParams backBtnViewParams = new LinearLayout.LayoutParams(ui2px(98),ui2px(98));
            backBtnViewParams.setMargins(ui2px(10),0,ui2px(10),0);
            backBtnViewParams.gravity = Gravity.CENTER_VERTICAL;
            backButton.setLayoutParams(backBtnViewParams);
            backButton.setBackground(getLocalDrawable("document_back"));
            addView(backButton);

        }

        // For every game except 138, the title is styled with light grey 15sp text and a black
        // shadow offset 5 pixels right and down.
        if (Constant.gameID != 138) {
            titleTextView = new SimpleStrokeTextView(mContext);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setSingleLine();
            titleTextView.setTextColor(Color.rgb(200, 195, 184));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(Constant.activity, 15));
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            titleTextView.setShadowLayer(1, 5, 5, Color.BLACK);
            // Games 93 and 97 leave the text empty; the others start with "GM".
            if (Constant.gameID != 93 && Constant.gameID != 97) {
                titleTextView.setText("GM");
            }
            // This hides the entire bar, not just the title, for all of these games.
            setVisibility(GONE);
        }
    }
}
