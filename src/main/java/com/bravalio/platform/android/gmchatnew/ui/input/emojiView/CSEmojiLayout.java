/*
 * Holds the emoji pager and tab bar in a vertical panel and controls how it is hidden: show resets
 * the tab bar to the first tab, hide removes the panel from layout, and setInVisible hides it
 * while keeping a given height of space. The panel also follows MsgListViewModel.changeEmojiView,
 * so setting that value opens or closes it.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSEmojiLayout extends LinearLayout {

    /**
     * Height in design units, also used by CSEmojiPanel for each page.
     */
    public final static int DEFAULT_HEIGHT = 750;
    private CSEmojiSlide emojiSlide;
    private CSEmojiTabLayout tabBar;

    private Context mContext;

    private Activity mActivity;

    /**
     * Kept so setInVisible can change the height on the same params object.
     */
    LayoutParams lp;

    public CSEmojiLayout(Context context) {
        super(context);
        mContext = context;
        // The context must be an Activity; any other context fails this cast.
        mActivity = (Activity)context;
        initView();
        initChildView();
        initEvent();
    }

    private void initView() {
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(DEFAULT_HEIGHT));
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);
        setOrientation(VERTICAL);

        switch (Constant.gameID) {
            case 127:
            case 140:
                setBackgroundColor(Color.parseColor("#282828"));
                break;
        }
    }

    private void initChildView() {
        emojiSlide = new CSEmojiSlide(mContext);
        tabBar = new CSEmojiTabLayout(mContext);
        addView(emojiSlide);
        addView(tabBar);
    }

    private void initEvent() {
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if (isShow)
                {
                    show();
                }
                else {
                    hide();
                }
            }
        });
    }

    public void show() {
        // Each show starts at the first tab; the height left by an earlier setInVisible is not
        // reset here.
        tabBar.setCurIndex(0);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setInVisible(int height) {
        // Unlike GONE in hide, INVISIBLE keeps the panel's space in the layout, so the space
        // matches the height given, such as the keyboard height InputLayout passes.
        setVisibility(INVISIBLE);
        lp.height = height;
        setLayoutParams(lp);
        requestLayout();
    }
}
