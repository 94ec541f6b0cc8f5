/*
 * Shows alert strings as stacked toasts below the top of the chat screen, using two reusable slots
 * that each hide 3 seconds after their last update. Each new value of MsgListViewModel.alertString
 * passes a duplicate filter and is posted to toastHandler, which picks a slot. firstHandler and
 * secondHandler then hide the slots. lastUpdateView records the slot written last so that, when
 * both are showing, the older one is overwritten. The slot views must implement ToastView, because
 * the setters cast to it.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverToastSingleView;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class ChatToastView extends LinearLayout {

    private Context mContext;
    private Activity mActivity;
    private ViewGroup firstToastView;
    private ViewGroup secondToastView;
    /**
     * This holds 1 or 2, the slot written by the most recent toast, and starts at 1.
     */
    private int lastUpdateView = 1;
    /**
     * It starts empty, so that the first message compares against a non-null value.
     */
    private String lastMsg = "";

    @SuppressLint("HandlerLeak")
    private Handler firstHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            firstToastView.setVisibility(GONE);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler secondHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            secondToastView.setVisibility(GONE);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler toastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            String text = (String) msg.obj;
            Message firstHideMessage = new Message();
            Message secondHideMessage = new Message();

            // isShown is false whenever this view or any ancestor is hidden, and then every
            // message goes to the first slot. For example, A with both slots hidden fills slot 1;
            // B then fills slot 2; C with both showing and lastUpdateView at 2 replaces slot 1.
            if (firstToastView.isShown()) {
                if (secondToastView.isShown()) {
                    if (lastUpdateView == 1) {
                        lastUpdateView = 2;
                        // 更新第二个
                        setSecondToastViewData(text);
                        // A fresh Message has a what of 0, so this cancels the slot's pending
                        // hide, and the new 3000 ms delay restarts its countdown.
                        secondHandler.removeMessages(secondHideMessage.what);
                        secondHandler.sendMessageDelayed(secondHideMessage, 3000);
                    } else if(lastUpdateView == 2 ){
                        lastUpdateView = 1;
                        // 更新第一个
                        setFirstToastViewData(text);
                        firstHandler.removeMessages(firstHideMessage.what);
                        firstHandler.sendMessageDelayed(firstHideMessage, 3000);
                    }
                } else {
                    // 更新第二个
                    lastUpdateView = 2;
                    setSecondToastViewData(text);
                    secondHandler.sendMessageDelayed(secondHideMessage, 3000);
                }
            } else {
                // 更新第一个
                lastUpdateView = 1;
                setFirstToastViewData(text);
                firstHandler.sendMessageDelayed(firstHideMessage, 3000);
            }
        }
    };

    public ChatToastView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        initView();
        initChildView();
    }

    private void initView(){
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(params);

        // This changes the params already attached above. The 460-unit top margin takes effect at
        // the next layout pass.
        params.setMargins(0, ui2px(460), 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);

    }

    private void initChildView(){
        // 133 has its own toast slots; every other game takes the default ones.
        if (Constant.gameID != 133) {
            addView(firstToastView = new CSToastSingleView(mActivity));
            firstToastView.setVisibility(View.GONE);
            addView(secondToastView = new CSToastSingleView(mActivity));
            secondToastView.setVisibility(View.GONE);
        } else if (Constant.gameID == 133) {
            addView(firstToastView = new EverToastSingleView(mActivity));
            firstToastView.setVisibility(View.GONE);
            addView(secondToastView = new EverToastSingleView(mActivity));
            secondToastView.setVisibility(View.GONE);
        }

        MsgListViewModel.alertString.observe(new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // A message is dropped only when the first slot is showing and the message equals
                // the last one accepted. A repeat is therefore suppressed while it is on screen,
                // but shown again once the first slot has hidden.
                if ((!lastMsg.equals(msg)&&firstToastView.isShown()) || (!firstToastView.isShown())) {
                    lastMsg = msg;
                    Message message = new Message();
                    message.obj = lastMsg;
                    // Sending through the main-looper handler runs the slot updates on the main
                    // thread, whichever thread delivers the change.
                    toastHandler.sendMessage(message);
                }
            }
        });
    }

    private void setFirstToastViewData(String msg) {
        firstToastView.setVisibility(View.VISIBLE);
        ((ToastView) firstToastView).setContentViewData(msg);
    }

    private void setSecondToastViewData(String msg) {
        secondToastView.setVisibility(View.VISIBLE);
        ((ToastView) secondToastView).setContentViewData(msg);
    }
}
