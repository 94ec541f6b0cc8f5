/*
 * Forms one toast slot: a dark grey vertical box with a divider line above and below a row holding
 * an icon and a message, spaced 10 units from whatever follows it. The context must be an
 * Activity, since it is cast during construction.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastSingleView extends LinearLayout implements ToastView {

    private Context mContext;
    private Activity mActivity;
    private CSToastTextView contentView;
    private String alertMsg;

    public CSToastSingleView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
        // initView configures this container before initChildView adds the line, text and line
        // children in top-to-bottom order.
        initChildView();
    }

    private void initView(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,XinydUtils.getPXWidth(mActivity, 10));
        setLayoutParams(params);
        setBackgroundColor(Color.rgb(43,43,43));
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initChildView(){
        addView(new CSToastLineView(mContext));
        contentView = new CSToastTextView(mContext);
        addView(contentView);
        addView(new CSToastLineView(mContext));
    }

    /**
     * This forwards the message to the middle row only. It does not change visibility, which
     * ChatToastView controls.
     */
    @Override
    public void setContentViewData(String msg){
        contentView.setData(msg);
    }
}
