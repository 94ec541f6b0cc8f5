package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

/**
 * A toast slot that shows one message.
 */
public interface ToastView {
    void setContentViewData(String msg);
}
