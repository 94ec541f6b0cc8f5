/*
 * A reusable action button for the message selector popup: a horizontal row of a divider line, an
 * icon and a white label, sized in ui units through ui2px. It starts GONE. The caller sets icon
 * and text, then show decides whether the divider appears, and hide removes it from layout again.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CSSelectorButton extends LinearLayout {

    private Context mContext;
    private ImageView splitImage;
    private ImageView iconView;
    private TextView textView;

    public CSSelectorButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);

        splitImage = new ImageView(mContext);
        // Thin vertical divider that separates this button from the one before it in the row. Only
        // show(true) makes it visible.
        LayoutParams slp = new LayoutParams(ui2px(5), ui2px(50));
        slp.setMargins(ui2px(5), ui2px(10), ui2px(10), ui2px(10));
        splitImage.setLayoutParams(slp);
        splitImage.setImageDrawable(getLocalDrawable("grand_chat_tb_line"));
        addView(splitImage);

        iconView = new ImageView(mContext);
        LayoutParams ilp = new LayoutParams(ui2px(70), ui2px(70));
        ilp.setMargins(ui2px(10), 0, ui2px(15), 0);
        iconView.setLayoutParams(ilp);
        addView(iconView);

        textView = new TextView(mContext);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, ui2px(80));
        tlp.setMargins(0, 0, ui2px(15), 0);
        textView.setLayoutParams(tlp);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);

        // Buttons start GONE so they take no space until the selector explicitly shows them.
        setVisibility(GONE);
    }

    public void setIcon(Drawable d) {
        iconView.setImageDrawable(d);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * ifShowSplit should be true only when another button is already visible to the left.
     * Otherwise the row would open with a stray divider.
     */
    public void show(boolean ifShowSplit) {
        setVisibility(View.VISIBLE);
        splitImage.setVisibility(ifShowSplit ? VISIBLE : GONE);
        // Requests a new layout for the label so text set while the button was GONE is measured at
        // its current width.
        textView.requestLayout();
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
