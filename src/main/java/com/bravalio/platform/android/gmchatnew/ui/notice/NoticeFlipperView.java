/*
 * Shows a one-line banner that cycles notice titles in a ViewFlipper and opens unread notices in
 * dialogs one at a time. The constructor starts the banner hidden and subscribes to
 * MsgListViewModel.noticeModel; each delivered list is posted to this view before setNotice runs,
 * so the rebuild happens on the UI thread. setNotice rebuilds the flipper's title views, queues
 * the notices that are neither marked read nor already queued, and starts showNextNotice only if
 * the queue was empty beforehand. Read state lives in shared preferences under currentPlayerID +
 * "_" + noticeId, the same key that NoticeDetailsView writes.
 */
package com.bravalio.platform.android.gmchatnew.ui.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.ChatSystemViewID;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class NoticeFlipperView extends LinearLayout {
    private ViewFlipper viewFlipper;
    /**
     * Static, so the queue is shared by every instance. setNotice adds to it; its head is the
     * notice whose dialog is open, and that dialog's dismissal removes it.
     */
    private static Queue<NoticeModel> unreadNotice = new LinkedList<>();
    /**
     * Kept so that setNotice can build title views and open dialogs after construction.
     */
    private final Context context;

    public NoticeFlipperView(Context context) {
        super(context);
        this.context = context;
        this.setId(ChatSystemViewID.NOTICE_VIEW_ID);
        this.setBackground(ChatSystemUtils.getLocalDrawable("grandmafia_gm_chat_announcement_bg"));
        this.setPadding(0, 0, 0, 0);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ChatSystemUtils.ui2px(75));
        // Anchors the 75-unit-high banner below the title layout and stretches it across the
        // parent; this only takes effect inside a ConstraintLayout.
        params.topToBottom = ChatSystemViewID.TITLE_LAYOUT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);

        ImageView iconImage = new ImageView(context);
        iconImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "grandmafia_gm_chat_announcement_icon"));
        LayoutParams iconParams = new LayoutParams(ChatSystemUtils.ui2px(52), ChatSystemUtils.ui2px(47));
        iconParams.setMargins(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(25), 0);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconImage.setLayoutParams(iconParams);
        addView(iconImage);

        viewFlipper = new ViewFlipper(context);
        LayoutParams flipperParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewFlipper.setLayoutParams(flipperParams);
        viewFlipper.setAutoStart(true);
        // Each title stays up for 3000 ms before the next one flips in; autoStart starts the cycle
        // once the flipper is attached.
        viewFlipper.setFlipInterval(3000);
        // The incoming title slides from one parent height below (Y 1) up to its place (Y 0), and
        // the outgoing title slides from 0 to -1, so titles scroll upward over 1000 ms each.
        TranslateAnimation translateAnimationIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        translateAnimationIn.setDuration(1000);
        TranslateAnimation translateAnimationOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1f
        );
        translateAnimationOut.setDuration(1000);
        viewFlipper.setInAnimation(translateAnimationIn);
        viewFlipper.setOutAnimation(translateAnimationOut);
        addView(viewFlipper);

        // Stays hidden until setNotice gets a non-empty list.
        setVisibility(View.GONE);

        MsgListViewModel.noticeModel.observe(new Observer<List<NoticeModel>>() {
            @Override
            public void onChanged(List<NoticeModel> noticeModels) {
                // post defers setNotice to this view's UI thread, whichever thread calls
                // onChanged.
                NoticeFlipperView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setNotice(noticeModels);
                    }
                });
            }
        });
    }

    public void setNotice(List<NoticeModel> noticeModels) {
        // A null or empty list only hides the banner; the existing title views and the unread
        // queue are left untouched.
        if (null == noticeModels || noticeModels.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The old title views are cleared first, so a list delivered again replaces the titles
        // rather than adding to them.
        viewFlipper.removeAllViews();
        // A list delivered again queues only the notices not queued yet, and opens no second
        // dialog while one is open.
        boolean idle = unreadNotice.isEmpty();
        for (int i = 0; i < noticeModels.size(); i++) {
            TextView titleTv = new ChatTextView(context, 34, 0xFFE8951E);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            titleTv.setLayoutParams(params);
            NoticeModel noticeModel = noticeModels.get(i);
            int noticeId = noticeModel.getNoticeId();
            // Example: with an empty queue and notices 1, 2 and 3, where 2 is already marked read,
            // the queue becomes [1, 3].
            if (!XinydSharedPreferencesUtils.getBooleanValue(Constant.currentPlayerID + "_" + noticeId) && !isQueued(noticeId)) {
                unreadNotice.offer(noticeModel);
            }
            titleTv.setText(noticeModel.getTitle());
            titleTv.setGravity(Gravity.CENTER_VERTICAL);
            titleTv.setPadding(ChatSystemUtils.ui2px(10), 0, 0, 0);
            titleTv.setSingleLine();
            titleTv.setEllipsize(TextUtils.TruncateAt.END);
            // Tapping a title opens its dialog through the NoticeModel overload, which marks the
            // notice read but leaves the unread queue as it is.
            titleTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoticeDetailsView.show(context, noticeModel);
                }
            });
            viewFlipper.addView(titleTv);
        }
        // Flipping needs at least two titles; with one title the flipper is stopped so that title
        // stays still.
        if (noticeModels.size() > 1) {
            viewFlipper.startFlipping();
        } else {
            viewFlipper.stopFlipping();
        }
        requestLayout();
        // Continuing the example, the dialog for notice 1 opens. Its dismissal opens the dialog
        // for 3, and the dismissal of 3 leaves the queue empty, which ends the chain.
        if (idle) {
            showNextNotice(context);
        }
    }

    /**
     * Matches by notice id with a linear scan of the static queue, so a fresh NoticeModel object
     * for an already queued notice is not queued twice.
     */
    private static boolean isQueued(int noticeId) {
        for (NoticeModel queued : unreadNotice) {
            if (queued.getNoticeId() == noticeId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the queued notice at the head. Its dismiss handler marks it read, takes it off the
     * queue and calls back here, so queued notices appear one dialog at a time until the queue is
     * empty.
     */
    public static void showNextNotice(Context context) {
        // peek leaves the head in the queue while its dialog is open, which is what keeps
        // setNotice from seeing an idle queue and opening a second dialog.
        NoticeModel noticeModel = unreadNotice.peek();
        if (noticeModel != null) {
            NoticeDetailsView.show(context, noticeModel.getTitle(), noticeModel.getMessage(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XinydSharedPreferencesUtils.saveBooleanValue(Constant.currentPlayerID + "_" + noticeModel.getNoticeId(), true);
                    // Removal by object matches the instance that peek returned; the head leaves
                    // the queue only after its dialog is dismissed.
                    unreadNotice.remove(noticeModel);
                    showNextNotice(context);
                }
            });
        }
    }

    /**
     * Stops the cycle and drops the titles, but leaves the banner's visibility and the static
     * unread queue unchanged.
     */
    public void clearNotice() {
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
    }
}
