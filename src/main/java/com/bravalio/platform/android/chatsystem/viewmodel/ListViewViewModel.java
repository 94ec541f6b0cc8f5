package com.bravalio.platform.android.chatsystem.viewmodel;

import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;

/**
 * State of the message list that its views share: the message the list jumped away from (-1:
 * none), which shows the back-to-original button.
 */
public class ListViewViewModel {
    public static LiveData<Long> backToOriginalBtnChatId = new LiveData<>(-1L);
    public static ChatMessage originalMessage;

    /**
     * Drops the observers of views from an earlier init along with the state.
     */
    public static void clear() {
        backToOriginalBtnChatId.clear();
        backToOriginalBtnChatId.setValueWithoutNotify(-1L);
        originalMessage = null;
    }
}
