/*
 * Keeps one shared, static chat message list plus the set of message ids already seen, and reports
 * each change through a LiveData so observers can redraw. Bulk loads pass through filterMsg, which
 * drops messages whose id is already known. addAllMsgList resets that set and replaces the list.
 * addNewMsgList appends and insertHeadMsgList prepends, both checking against ids recorded since.
 * A locally sent message is appended by addMsg, then placed by updateSendMsg once it has its id.
 */
package com.bravalio.platform.android.gmchatnew.viewmodel;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MsgListViewModel {

    /**
     * Order comes from the calls: addAllMsgList replaces, addNewMsgList appends, insertHeadMsgList
     * prepends, and updateSendMsg re-sorts with MsgComparator.
     */
    public static ArrayList<ChatMessage> msgList = new ArrayList<ChatMessage>();
    /**
     * Ids recorded by filterMsg and updateSendMsg; -1 is stored too but never makes a message be
     * dropped.
     */
    public static HashSet<Long> msgIdSet = new HashSet<>();

    public static LiveData<Integer> changedItemIndex = new LiveData<Integer>();
    public static LiveData<ChatMessage> chatMessageLiveData = new LiveData<ChatMessage>();
    /**
     * Carries the pair {oldIndex, newIndex} of a message moved by the sort in updateSendMsg.
     */
    public static LiveData<int[]> moveMsg = new LiveData<int[]>();
    public static LiveData<Integer> insertItemIndex = new LiveData<Integer>();
    /**
     * Carries the list size after a replace or removal, not an index.
     */
    public static LiveData<Integer> updateAllMsg = new LiveData<Integer>();
    /**
     * Carries how many messages were prepended, not a position.
     */
    public static LiveData<Integer> insertHeadIndex = new LiveData<Integer>();
    /**
     * Carries how many messages were appended, not a position.
     */
    public static LiveData<Integer> insertTailIndex = new LiveData<Integer>();
    /**
     * Can receive -1 from scrollToMsgId when no message has the id.
     */
    public static LiveData<Integer> scrollPosition = new LiveData<Integer>();
    public static LiveData<String> alertString = new LiveData<String>();
    public static LiveData<ChatMessage> refMessageLiveData = new LiveData<ChatMessage>();
    public static LiveData<List<NoticeModel>> noticeModel = new LiveData<List<NoticeModel>>();
    public static LiveData<Boolean> changeEmojiView = new LiveData<>(false);
    public static LiveData<Integer> keyboardHeight = new LiveData<>(0);
    public static LiveData<Integer> headerRefreshStatus = new LiveData<>();
    public static LiveData<QARepository> sendQa = new LiveData<>();
    public static LiveData<QARepository> sendStoryline = new LiveData<>();
    public static LiveData<String> addInputText = new LiveData<>();
    public static LiveData<String> setInputText = new LiveData<>();
    public static LiveData<Boolean> showEmojiBtn = new LiveData<>(false);

    /**
     * Skips filterMsg: the message has no server id yet; updateSendMsg records it once sent.
     */
    public static void addMsg(ChatMessage message) {
        msgList.add(message);
        // The new message sits at the end, so its index is size minus one.
        insertItemIndex.setValue(msgList.size() - 1);
    }

    /**
     * Keeps a message if its id is -1 or not yet in msgIdSet, and records the id, so repeats
     * inside one batch are dropped too: ids [5, 5, -1, -1] with 5 unseen give [5, -1, -1].
     */
    private static ArrayList<ChatMessage> filterMsg(ArrayList<ChatMessage> messageList){
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            ChatMessage message = messageList.get(i);
            long id = message.getMsgId();
            if(id == -1 || !msgIdSet.contains(id)){
                chatMessages.add(message);
                msgIdSet.add(id);
            }
        }
        return chatMessages;
    }

    public static void updateMsg(ChatMessage msg) {
        chatMessageLiveData.setValue(msg);
    }

    public static void updateSendMsg(ChatMessage msg) {
        // If msg is not in the list, both stay 0 and changedItemIndex fires with 0.
        int oldIndex = 0;
        int newIndex = 0;
        // A later pull then does not add the sent message a second time; a copy that a pull
        // answered before the send did is dropped.
        if (!msgIdSet.add(msg.getMsgId()) && msg.getMsgId() != -1) {
            // Scans from the end so removals do not shift unvisited items; the identity check
            // keeps msg itself, and each removed copy fires updateAllMsg.
            for (int i = msgList.size() - 1; i >= 0; i--) {
                if (msgList.get(i) != msg && msgList.get(i).getMsgId() == msg.getMsgId()) {
                    msgList.remove(i);
                    updateAllMsg.setValue(msgList.size());
                }
            }
        }

        // Found by identity, not id, so a copy with the same id is never taken for msg.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            ChatMessage item = msgList.get(i);
            if (item == msg) {
                oldIndex = i;
            }
        }
        // The sort may move the message: at index 9 before and 7 after, observers get moveMsg {9,
        // 7}; otherwise only that row is reported changed.
        Collections.sort(msgList, new ChatMessageUtils.MsgComparator());
        for (int i = msgList.size() - 1; i >= 0; i--) {
            ChatMessage item = msgList.get(i);
            if (item == msg) {
                newIndex = i;
            }
        }
        if (oldIndex != newIndex) {
            XinydUtils.logD("moveMsg, oldIndex: " + oldIndex + ", newIndex:" +newIndex);
            MsgListViewModel.moveMsg.setValue(new int[]{oldIndex, newIndex});
        } else {
            XinydUtils.logD("oldIndex = newIndex = " + newIndex);
            changedItemIndex.setValue(newIndex);
        }

    }

    public static void updateMsg(int index) {
        changedItemIndex.setValue(index);
    }

    public static void updateMsgByIndex(int index){}

    /**
     * Returns the first match from the front, or -1 when absent.
     */
    private static int getPositionByMsgId(long msgId) {
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getMsgId() == msgId) {
                return i;
            }
        }
        return -1;
    }

    public static void scrollToMsgId(long msgId) {
        scrollPosition.setValue(getPositionByMsgId(msgId));
    }


    public static void scrollToBottom() {
        // Guards an empty list, which would otherwise send -1.
        if (msgList.size() > 0) {
            scrollPosition.setValue(msgList.size() - 1);
        }
    }

    /**
     * Returns the last match from the back; the int id is widened to long for the compare.
     */
    private static int findIndexFromId(int chatId) {
        for (int i = msgList.size() - 1; i >= 0; i--) {
            ChatMessage item = msgList.get(i);
            if (item.getMsgId() == chatId) {
                return i;
            }
        }
        return -1;
    }

    public static void addAllMsgList(ArrayList<ChatMessage> newMsgList) {
        // Clearing first means the new list is checked only against itself.
        msgIdSet.clear();
        // A null or empty list empties the view and reports size 0.
        if(newMsgList == null || newMsgList.isEmpty()){
            msgList.clear();
            updateAllMsg.setValue(0);
            return;
        }
        ArrayList chatMessageList = filterMsg(newMsgList);
        if(!chatMessageList.isEmpty()){
            msgList.clear();
            msgList.addAll(chatMessageList);
            updateAllMsg.setValue(chatMessageList.size());
        }
    }

    public static void addNewMsgList(ArrayList<ChatMessage> newMsgList) {
        if (newMsgList.size() > 0) {
            ArrayList chatMessageList = filterMsg(newMsgList);
            if (chatMessageList.size() > 0) {
                msgList.addAll(chatMessageList);
                // Reports how many were appended, then scrolls to the new last item.
                insertTailIndex.setValue(chatMessageList.size());
                scrollToBottom();
            }
        }
    }

    public static void insertHeadMsgList(ArrayList<ChatMessage> headMsgList) {
        if (headMsgList.size() > 0) {
            ArrayList chatMessageList = filterMsg(headMsgList);

            if (chatMessageList.size() > 0) {
                // Prepends the batch in its own order, so earlier indices shift by its size.
                msgList.addAll(0, chatMessageList);
                insertHeadIndex.setValue(chatMessageList.size());
            }
        }
    }

}
