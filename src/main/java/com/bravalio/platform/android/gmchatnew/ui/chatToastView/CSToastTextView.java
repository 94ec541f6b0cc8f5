/*
 * Lays out a toast's middle row: an 80-unit alert icon followed by yellow text up to 750 units
 * wide, vertically centered. For the ar_SA locale the row runs right to left, and the padding and
 * the text margin move to the opposite side. The icon image is assigned only when setData is
 * called, so the icon box stays empty until then.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastTextView extends LinearLayout {

    private Context mContext;
    private Activity mActivity;
    private ImageView icon;
    private TextView content;

    public CSToastTextView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView(){
        // The 190-unit padding indents the icon from the leading edge, which is the right side in
        // right-to-left mode and the left side otherwise.
        if(Constant.language.equals("ar_SA")){
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            setPadding(0,0,ui2px(190),0);
        }else{
            setPadding(ui2px(190),0,0,0);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, XinydUtils.getPXWidth(mActivity, 2), 0, XinydUtils.getPXWidth(mActivity, 2));
        setLayoutParams(params);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initChildView(){
        icon = new ImageView(mActivity);
        icon.setLayoutParams(new LinearLayout.LayoutParams(ui2px(80), ui2px(80)));
        addView(icon);
        content = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 20-unit gap sits between the icon and the text, so it becomes a right margin when
        // the row is mirrored.
        if(Constant.language.equals("ar_SA")){
            params.setMargins(0, 0, ui2px(20), 0);
        }else{
            params.setMargins(ui2px(20), 0, 0, 0);
        }
        content.setLayoutParams(params);
        content.setMaxWidth(ui2px(750));
        content.setTextColor(0xFFFCE579);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        addView(content);
    }

    public void setData(String msg){
        // The message is parsed as HTML, so markup in msg is rendered rather than shown as literal
        // characters.
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_chat_alert"));
        content.setText(Html.fromHtml(msg));
    }
}
