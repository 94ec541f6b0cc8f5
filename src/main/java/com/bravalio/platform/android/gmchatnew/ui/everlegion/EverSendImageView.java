/*
 * A floating preview panel for a picture that is ready to send. show puts a bitmap into the
 * thumbnail and makes the panel visible. A tap anywhere on the panel saves that bitmap as a JPEG
 * and hands the file path and size to ChatMessageUtils for upload and sending. After sending, the
 * panel drops the bitmap and hides again. It sits at the bottom-right of a FrameLayout parent,
 * with a tip line above a fixed-size, centre-cropped thumbnail.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.headicon.LocalPictureHelper;

public class EverSendImageView extends LinearLayout implements View.OnClickListener{
    /**
     * Set by show and cleared after a send. onClick reads its width and height, so a tap must come
     * after show; the panel is GONE until then, which keeps it from receiving clicks.
     */
    Bitmap bitmap;
    TextView tipView;
    ImageView imageView;
    private Context mContext;

    public EverSendImageView(Context context) {
        super(context);

        this.mContext = context;
        initView();
        initChildView();

        this.setOnClickListener(this);
    }

    public void initView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(270), LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(15));
        setLayoutParams(params);
        setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_recent_image_bg"));
        setOrientation(LinearLayout.VERTICAL);
    }

    public void initChildView() {
        tipView = new ChatTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipView.setLayoutParams(params);
        tipView.setPadding(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(15), 0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        tipView.setTextColor(0xffffffff);
        tipView.setText(ChatSystemUtils.getMessage("send_image_tip"));
        addView(tipView);

        imageView = new ImageView(mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(230), ChatSystemUtils.ui2px(215));
        imageParams.setMargins(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(20));
        imageView.setLayoutParams(imageParams);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);

        // The panel stays hidden from construction until show is called.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // 压缩，然后发送。
        String finalFileName = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        // Saves at JPEG quality 80 out of 100.
        LocalPictureHelper.saveBitmapToJpeg(bitmap, finalFileName, 80);
        // The width and height passed on come from the in-memory bitmap, not from the saved file.
        ChatMessageUtils.uploadAndSendImageMessage(bitmap.getWidth(), bitmap.getHeight(), finalFileName);

        // Clearing both references lets the bitmap be released and leaves the panel empty for the
        // next show.
        bitmap = null;
        imageView.setImageBitmap(null);
        setVisibility(View.GONE);
    }

    public void show(Bitmap bitmap) {
        setVisibility(View.VISIBLE);
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }
}
