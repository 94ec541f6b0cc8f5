/*
 * The toast view used for this game. It is a FrameLayout with a tip background that wraps one
 * EverToastContentView and passes each message straight through to it. Its LinearLayout params
 * mean the parent must be a LinearLayout, where the bottom margin separates this toast from the
 * next sibling.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ToastView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class EverToastSingleView extends FrameLayout implements ToastView {
    private Context mContext;
    private Activity mActivity;
    private EverToastContentView contentView;
    public EverToastSingleView(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity: the cast fails otherwise, and the same Activity is
        // handed to the content view.
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.setMargins(0, 0,0,XinydUtils.getPXWidth(mActivity,10));
        setLayoutParams(params);
        setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_tip_bg"));
    }

    private void initChildView() {
        contentView = new EverToastContentView(mActivity);
        addView(contentView);
    }



    @Override
    public void setContentViewData(String msg) {
        contentView.setContentViewData(msg);
    }
}
