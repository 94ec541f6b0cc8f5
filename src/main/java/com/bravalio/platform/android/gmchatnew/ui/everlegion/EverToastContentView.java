/*
 * The inner row of an in-chat toast: an alert icon followed by the message text, centred in a
 * transparent strip. It is built once in the constructor and afterwards only refreshed through
 * setContentViewData, which EverToastSingleView forwards to. The context passed in must be an
 * Activity, because it is cast and then used both to create the child views and to convert sizes
 * to pixels.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class EverToastContentView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    private TextView content;
    private ImageView icon;
    public EverToastContentView(Context context) {
        super(context);
        mContext = context;
        // A context that is not an Activity fails here with a ClassCastException.
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The vertical margins come from XinydUtils.getPXWidth, while the padding and child sizes
        // use ChatSystemUtils.ui2px, so the two are scaled by different helpers.
        params.setMargins(0, XinydUtils.getPXWidth(mActivity,2),0,XinydUtils.getPXWidth(mActivity,2));
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        setBackgroundColor(Color.TRANSPARENT);

        setPadding(0,ChatSystemUtils.ui2px(5),0,ChatSystemUtils.ui2px(5));

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private void initChildView() {

        icon = new ImageView(mActivity);
        LayoutParams iconParams = new LayoutParams(ChatSystemUtils.ui2px(70), ChatSystemUtils.ui2px(70));
        icon.setLayoutParams(iconParams);
        addView(icon);

        content = new TextView(mActivity);
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(ChatSystemUtils.ui2px(10),0,0,0);
        content.setLayoutParams(textViewParams);
        // Caps the text width at 800 design units, so longer messages wrap onto more lines instead
        // of widening the row.
        content.setMaxWidth(ChatSystemUtils.ui2px(800));
        content.setTextColor(0xffffA63E);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
        addView(content);
    }



    public void setContentViewData(String msg) {
        // The icon drawable is loaded again on every call rather than once when the view is built.
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"projectg_chat_alert"));
        content.setText(msg);
    }

}
