/*
 * Provides the image button next to the send button: a red 92 by 84 unit box with a centred
 * picture icon. It stays hidden until isShow finds that the current channel allows tools. Tapping
 * it opens the album picker and passes a chosen image, as width, height and Base64 data, to
 * ChatImageHelper.sendImage.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput.inputView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatImageHelper;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

public class CSChatSendImageButton extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private Activity mActivity;

    ImageView iconView;

    public CSChatSendImageButton(Context context) {
        super(context);
        mContext = context;
        // Because of this cast, the widget must be built with an Activity context; any other
        // Context throws ClassCastException here.
        mActivity = (Activity) context;
        initView();
        setOnClickListener(this);
    }

    private void initView() {
        int btn_width = ChatSystemUtils.ui2px(92);
        int btn_height = ChatSystemUtils.ui2px(84);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btn_width, btn_height);
        // For the ar_SA language the 10-unit side gap moves from the right margin to the left; the
        // 28-unit bottom margin stays the same either way.
        if (Constant.language.equals("ar_SA")) {
            lp.setMargins(ChatSystemUtils.ui2px(10), 0, 0, ChatSystemUtils.ui2px(28));
        } else {
            lp.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(28));
        }

        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));

        setLayoutParams(lp);
        setPadding(0, 0, 0, 0);
        setSoundEffectsEnabled(false);
        setGravity(Gravity.CENTER);

        //图标居中
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(62));
        iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        iconView = new ImageView(mContext);
        iconView.setLayoutParams(iconLp);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_image_btn"));
        addView(iconView);
        // Starts hidden; only isShow can make it visible.
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int imageWidth, int imageHeight, String imageBase64) {
                ChatImageHelper.sendImage(imageWidth, imageHeight, imageBase64);
            }

            // A failed pick is ignored: nothing is sent and nothing is shown.
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Returns nothing; it only sets visibility. The button shows when a current channel exists and
     * has tools enabled, and is hidden otherwise, including when there is no channel.
     */
    public void isShow() {
        ChatChannel curChannel = ChatChannelUtils.getCurChannel();
        if (curChannel != null) {
            if (curChannel.isEnableTool()) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
