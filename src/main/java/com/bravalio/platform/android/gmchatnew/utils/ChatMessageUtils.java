/*
 * Builds the player's outgoing chat messages, shows them at once and sends them, and pulls server
 * messages into the shared list in MsgListViewModel. Each send goes through sendAndUpdateUi. It
 * stamps the message, adds it to the list on the UI thread, asks for anything newer than the last
 * server-numbered entry, and posts the message to the platform; a later success updates the shown
 * entry. Entries whose msgId is -1 are skipped wherever a server position is needed. lastSendTime
 * is shared between sendAndUpdateUi and isMsgCd, which gives a 3000 ms cooldown after each send.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class ChatMessageUtils {

    /**
     * Cooldown length in milliseconds, read by isMsgCd; zero or less turns the cooldown off.
     */
    private static int msgCd = 3000;
    /**
     * Counter behind generateTempMsgId; it starts at 0 each time the process starts, so temporary
     * IDs are unique only within one run.
     */
    private static long tempSdkMsgId = 0;
    /**
     * Milliseconds of the latest sendAndUpdateUi call. It is 0 until the first send, which keeps
     * isMsgCd false.
     */
    private static long lastSendTime = 0;

    public static void sendTextMessage(String text){
        ChatMessage chatMessage = new ChatMessage();
        // A message the player chose to quote is attached in its ref form and then cleared, so the
        // next message is not quoted as well. LiveData.setValue must run on the main thread, so
        // this method must be called there whenever a quote is pending.
        ChatMessage refMessage = MsgListViewModel.refMessageLiveData.getValue();
        if(refMessage!=null){
            chatMessage.setRefMessage(refMessage.toRefMessage());
            MsgListViewModel.refMessageLiveData.setValue(null);
        }
        chatMessage.setMsgType(MsgType.TEXT);
        chatMessage.setMessage(text);
        sendAndUpdateUi(chatMessage);
    }

    /**
     * localMsg is the text shown in the list; the answer data travels in formAnswerMessage.
     */
    public static void sendFormAnswerMessage(String localMsg,FormAnswerMessage formAnswerMessage){
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgType(MsgType.FORM_ANSWER);
        chatMessage.setFormAnswerMessage(formAnswerMessage);
        chatMessage.setMessage(localMsg);
        sendAndUpdateUi(chatMessage);
    }

    /**
     * The question text is shown as the player's message, and the whole repository entry goes
     * along with it for the platform.
     */
    public static void sendQAMessage(QARepository qaRepository){
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(qaRepository.getQuestion());
        chatMessage.setQaRepository(qaRepository);
        chatMessage.setMsgType(MsgType.QUESTION_ANSWER_REPLAY);
        sendAndUpdateUi(chatMessage);
    }

    public static void sendStorylineMessage(QARepository qaRepository){
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(qaRepository.getQuestion());
        chatMessage.setQaRepository(qaRepository);
        // Built the same way as a QA message; only the type marks it as a storyline reply.
        chatMessage.setMsgType(MsgType.STORYLINE_NEW_REPLY);
        sendAndUpdateUi(chatMessage);
    }




    /**
     * Nothing happens when the source file is missing. The chat message is built only after the
     * upload succeeds; a failed upload shows a toast.
     */
    public static void uploadAndSendImageMessage(int width,int height,String path){
        File oldFile = new File(path);
        if(!oldFile.exists()){
            return;
        }
        // Moves the picked file into the app's own pictures folder. For example, gameID 133,
        // player "p1" and file "a.jpg" give img_133_p1_a.jpg there.
        File rootDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String localUrl = rootDir + "/img_"+ Constant.gameID + "_" + Constant.currentPlayerID + "_" + oldFile.getName();
        File dest = new File(localUrl);
        // An earlier file with the same name is removed first so the rename can take its place.
        if(dest.exists()){
            dest.delete();
        }
        oldFile.renameTo(dest);
        NetWorkRequestUtils.uploadImage(dest, new onUploadImageListener() {
            @Override
            public void onSuccess(String url) {
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setHeight(height);
                imageMessage.setWidth(width);
                // Only the file name is stored as the local URL, not the full path.
                imageMessage.setLocalUrl(dest.getName());
                imageMessage.setImgUrl(url);

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMsgType(MsgType.IMG);
                // The list text for an image is the translated "picture" entry, or the key itself
                // if there is none.
                chatMessage.setMessage(ChatSystemUtils.getMessage("picture"));
                chatMessage.setFromUser(true);
                chatMessage.setImageMessage(imageMessage);
                sendAndUpdateUi(chatMessage);
            }

            @Override
            public void onFailed(String msg) {
                // Nothing is sent; the player is told, and may pick the picture again.
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
            }
        });
    }

    /**
     * Every outgoing message passes through here. It is called from upload callbacks as well as
     * from UI code, so the list changes are posted with runOnUiThread.
     */
    private static void sendAndUpdateUi(ChatMessage chatMessage){
        chatMessage.setFromUser(true);
        lastSendTime = System.currentTimeMillis();
        // The send time is stored in seconds: 12345 ms gives 12.
        chatMessage.setSendTime(lastSendTime/1000);
        chatMessage.setTempMsgId(generateTempMsgId());
        // The key marks a message sent from here, which resendMessage takes again after a failure.
        chatMessage.setKey(String.valueOf(chatMessage.getTempMsgId()));
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MsgListViewModel.addMsg(chatMessage);
                chatMessage.startSend();
                MsgListViewModel.scrollToBottom();
            }
        });
        // Pulls messages after the last server-numbered entry alongside the send, so waiting
        // replies show up too; a failure here is ignored.
        NetWorkRequestUtils.pullMessage(getLastMsgId(), "next", false, new NetWorkRequestUtils.onPullMessageListener() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> newMsgList) {
                if(newMsgList!=null && !newMsgList.isEmpty()){
                    MsgListViewModel.addNewMsgList(newMsgList);
                    MsgListViewModel.scrollToBottom();
                }
            }

            @Override
            public void onFailed() {

            }
        });
        NetWorkRequestUtils.sendMessageToPlatform(chatMessage, new NetWorkRequestUtils.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage msg,ArrayList<ChatMessage> newMsgList) {
                if(newMsgList!=null && !newMsgList.isEmpty()){
                    MsgListViewModel.addNewMsgList(newMsgList);
                    MsgListViewModel.scrollToBottom();
                }
                // The entry passed on is the local chatMessage, the object already in the list.
                MsgListViewModel.updateSendMsg(chatMessage);
            }
        });
    }


    /**
     * Walks from the end and returns the first msgId other than -1; for example, ids [7, 9, -1]
     * give 9. An empty list, or one holding only -1 ids, gives -1.
     */
    public static long getLastMsgId(){
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        for (int i = msgList.size() - 1; i >= 0; i--) {
            long id = msgList.get(i).getMsgId();
            if(id!=-1){
                return id;
            }
        }
        return -1;
    }


    /**
     * Opens the album. A picked image goes to uploadAndSendImageMessage with its size and path; a
     * cancel or failure does nothing.
     */
    public static void chooseImageAndSend(){
        LocalPictureHelper.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(int width,int height, String url) {
                uploadAndSendImageMessage(width,height,url);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Loads the conversation forward from id 0. The default form message is sent only after the
     * list is filled, so it comes after the loaded history. initListener must not be null, since
     * both outcomes call it.
     */
    public static void initMsgList(String defaultStyleMsg,NetWorkRequestUtils.InitListener initListener){
        NetWorkRequestUtils.pullMessage(0, "next", true, new NetWorkRequestUtils.onPullMessageListener() {
            @Override
            public void onSuccess(ArrayList<ChatMessage> newMsgList) {
                MsgListViewModel.addAllMsgList(newMsgList);
                sendDefaultFormMsg(defaultStyleMsg);
                MsgListViewModel.scrollToBottom();
                initListener.onSuccess();
            }

            @Override
            public void onFailed() {
                initListener.onFailed();
            }
        });

    }

    /**
     * Fetches messages older than the first entry. Does nothing on an empty list.
     * headerRefreshStatus goes back to 0 when the pull ends, whether it succeeded or not.
     */
    public static void pullHistoryMessage(){
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if(msgList.size()>0){
            // The first entry's id is the anchor, and "prev" asks for messages older than it.
            NetWorkRequestUtils.pullMessage(msgList.get(0).getMsgId(), "prev", false, new NetWorkRequestUtils.onPullMessageListener() {
                @Override
                public void onSuccess(ArrayList<ChatMessage> newMsgList) {
                    MsgListViewModel.insertHeadMsgList(newMsgList);
                    MsgListViewModel.headerRefreshStatus.setValue(0);
                }

                @Override
                public void onFailed() {
                    // Called on the request thread; the header is stopped on the UI thread.
                    Constant.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgListViewModel.headerRefreshStatus.setValue(0);
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the last entry's own id, so nothing is pulled while the newest entry is unsent (-1);
     * tickPullMessage looks past such entries instead.
     */
    public static void pullMockMessage(){
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if(msgList.size()>0){
            long lastMsgId = msgList.get(msgList.size() - 1).getMsgId();
            if(lastMsgId!=-1) {
                NetWorkRequestUtils.pullMockMessage(lastMsgId, new NetWorkRequestUtils.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msgList) {
                        XinydUtils.logD("tickPullMessage msg.size : " + msgList.size());
                        if (msgList.size() > 0) {
                            MsgListViewModel.addNewMsgList(msgList);
                            MsgListViewModel.scrollToBottom();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }

    /**
     * Periodic pull of messages newer than the last server-numbered entry. New ones are appended
     * without scrolling the list.
     */
    public static void tickPullMessage(){
        ArrayList<ChatMessage> msgList = MsgListViewModel.msgList;
        if(msgList.size()>0){
            long lastMsgId = getLastMsgId();
            if(lastMsgId!=-1){
                NetWorkRequestUtils.pullMessage(lastMsgId, "next", false, new NetWorkRequestUtils.onPullMessageListener() {
                    @Override
                    public void onSuccess(ArrayList<ChatMessage> msgList) {
                        XinydUtils.logD("tickPullMessage msg.size : "+msgList.size());
                        if(msgList.size()>0){
                            MsgListViewModel.addNewMsgList(msgList);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }
    /**
     * Null or empty text sends nothing. Otherwise the text goes out as a form answer built with
     * the fixed ID 50063.
     */
    public static void sendDefaultFormMsg(String defaultStyleMsg){
        if(!TextUtils.isEmpty(defaultStyleMsg)){
            XinydUtils.logD("gmChatSystem "+"sendDefaultFormMsg");
            FormAnswerMessage formAnswerMessage = new FormAnswerMessage(50063L);
            sendFormAnswerMessage(defaultStyleMsg,formAnswerMessage);
        }
    }

    /**
     * True within msgCd of the last send. With the last send at 10000 ms and now at 11500, 1500 <
     * 3000 gives true; at 13000 it gives false.
     */
    public static boolean isMsgCd(){
        return msgCd>0 && (System.currentTimeMillis()-lastSendTime)<msgCd;
    }

    /**
     * Resends a message that already went through sendAndUpdateUi; one with no key is ignored.
     * Unlike a first send, there is no new stamp and no new list entry, only the network call and
     * a fresh sending state on the UI thread.
     */
    public static void resendMessage(ChatMessage sendMsg){
        if(sendMsg == null){
            return;
        }
        if(sendMsg.getKey() == null){
            return;
        }
        NetWorkRequestUtils.sendMessageToPlatform(sendMsg, new NetWorkRequestUtils.onSendMessageListener() {
            @Override
            public void onSuccess(ChatMessage chatMessage,ArrayList<ChatMessage> newMsgList) {
                if(newMsgList!=null && !newMsgList.isEmpty()){
                    MsgListViewModel.addNewMsgList(newMsgList);
                    MsgListViewModel.scrollToBottom();
                }
                MsgListViewModel.updateSendMsg(chatMessage);
            }
        });
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMsg.startSend();
            }
        });
    }

    /**
     * The counter is incremented before it is returned, so the first ID is 1.
     */
    private static long generateTempMsgId(){
        tempSdkMsgId++;
        return tempSdkMsgId;
    }

    /**
     * A message with id -1 sorts after one with an id, whichever side it is on. Two unsent messages
     * order by send time. Otherwise order is by send time, with ties broken by id: 105 against 103
     * gives 2, so 105 comes later.
     */
    public static class MsgComparator implements Comparator<ChatMessage>{
        @Override
        public int compare(ChatMessage msg1, ChatMessage msg2) {

            long diff = 0;
            if(msg1.getMsgId() == -1 && -1 == msg2.getMsgId()){
                diff = msg1.getSendTime() - msg2.getSendTime();
            }else if(msg1.getMsgId() == -1){
                diff = 1;
            }else if(msg2.getMsgId() == -1){
                diff = -1;
            }else{
                if(msg1.getSendTime() == msg2.getSendTime()){
                    diff = msg1.getMsgId() - msg2.getMsgId();
                }else{
                    diff = msg1.getSendTime() - msg2.getSendTime();
                }
            }
            return (int)diff;
        }
    }
    /**
     * Callback for NetWorkRequestUtils.uploadImage. onSuccess receives the remote URL that becomes
     * the image's imgUrl; onFailed receives a message that the image path does not show.
     */
    public interface onUploadImageListener{
        void onSuccess(String url);
        void onFailed(String msg);
    }
}
