/*
 * Draws a solid 2-unit-high divider that spans its parent's full width. It uses LinearLayout
 * params, so it expects a LinearLayout parent such as the toast slot that places one above and one
 * below its message row.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CSToastLineView extends View {

    private Context mContext;

    public CSToastLineView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ui2px(2));
        setLayoutParams(params);
        setBackgroundColor(Color.rgb(168, 154, 99));
    }
}
