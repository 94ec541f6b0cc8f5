/*
 * Builds the body of a notice dialog: a one-line title bar above a framed content area that holds
 * a scrollable message and a confirm button pinned to its bottom. The static show methods wrap it
 * in an AlertDialog. The confirm button only dismisses the dialog, and the dismiss listener is
 * what calls the caller's listener, so the callback also runs when the dialog is dismissed some
 * other way. The NoticeModel overload supplies a listener that marks the notice read in shared
 * preferences under the key currentPlayerID + "_" + noticeId.
 */
package com.bravalio.platform.android.gmchatnew.ui.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class NoticeDetailsView extends LinearLayout {
    TextView titleTv;
    FrameLayout contentLayout;
    TextView contentTv;
    TextView confirmBtn;

    public NoticeDetailsView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // The width is fixed at 947 ui units and the height follows the content, which is capped
        // by the message's maximum height below.
        this.setLayoutParams(new ViewGroup.LayoutParams(ChatSystemUtils.ui2px(947), LayoutParams.WRAP_CONTENT));

        titleTv = new ChatTextView(context, 40, 0xFFFCE579);
        titleTv.setShadowLayer(2.0f, 2.0f, 4.0f, 0xFF000000);
        titleTv.setMaxLines(1);
        // Together with setMaxLines(1), uniform autosizing shrinks a long title from 40 down to 20
        // ui units, in 1 px steps, before the END ellipsis is applied.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(titleTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleTv, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(40), 1, TypedValue.COMPLEX_UNIT_PX);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(90));
        titleTv.setLayoutParams(titleParams);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setBackground(ChatSystemUtils.getLocalDrawable("grandmafia_gm_chat_announcement_title"));
        addView(titleTv);

        contentLayout = new FrameLayout(context);
        contentLayout.setBackground(ChatSystemUtils.getLocalDrawable("grandmafia_gm_chat_announcement_content_bg"));
        contentLayout.setPadding(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(40),
                ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(50));
        LinearLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        addView(contentLayout);

        contentTv = new ChatTextView(context, 34, 0xFFF7C894);
        // The capped height plus ScrollingMovementMethod makes a long message scroll inside the
        // text view instead of stretching the dialog past 904 ui units.
        contentTv.setMaxHeight(ChatSystemUtils.ui2px(904));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 130-unit bottom margin leaves room for the confirm button, which sits in the same
        // FrameLayout: its 89-unit height plus its 40-unit top margin is 129, so the text never
        // runs under the button.
        messageParams.setMargins(0, 0, 0, ChatSystemUtils.ui2px(130));
        contentTv.setLayoutParams(messageParams);
        contentLayout.addView(contentTv);

        confirmBtn = new ChatTextView(context, 36, 0xFFFFFFFF);
        confirmBtn.setShadowLayer(2.0f, 2.0f, 4.0f, 0xFF000000);
        confirmBtn.setText(XinydUtils.getMessage("confirm"));
        confirmBtn.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(300), ChatSystemUtils.ui2px(89));
        confirmParams.setMargins(0, ChatSystemUtils.ui2px(40), 0, 0);
        // Bottom gravity keeps the button at the foot of the content frame, below the message's
        // reserved margin, however tall the message is.
        confirmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        confirmBtn.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_font_view_back_btn"));
        confirmBtn.setLayoutParams(confirmParams);
        contentLayout.addView(confirmBtn);
    }

    /**
     * Returns this so show can chain setTitle and setMessage onto the constructor.
     */
    public NoticeDetailsView setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public NoticeDetailsView setMessage(String msg) {
        contentTv.setText(msg);
        return this;
    }

    /**
     * The read flag is saved only on dismissal, so a notice counts as read only once its dialog
     * has been closed.
     */
    public static void show(Context context, NoticeModel noticeModel) {
        show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
            }
        });
    }

    public static void show(Context context, String title, String message, View.OnClickListener listener) {
        NoticeDetailsView dialogView = new NoticeDetailsView(context)
                .setTitle(title)
                .setMessage(message);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .create();
        // The button only dismisses the dialog; the caller's action runs from the dismiss listener
        // below, so it runs once per dismissal whatever closed the dialog.
        dialogView.confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                XinydUtils.logD("notice dialog dissmiss");
                // The listener is called with the dialog view as its argument, and it must not be
                // null, because it is called with no check.
                listener.onClick(dialogView);
            }
        });
        // A ColorDrawable with color 0 is fully transparent, so only the title and content
        // drawables show as the dialog's frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
    }
}
