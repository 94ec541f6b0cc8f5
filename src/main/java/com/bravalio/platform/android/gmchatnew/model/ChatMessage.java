/*
 * One chat message, filled either through setters or from a server JSON object in the JSON
 * constructor. That constructor maps msg_format to a MsgType and builds only the sub-message that
 * type carries, so most of the image, storyline, judgement, form-answer and share fields stay null
 * for any one message. Alongside the parsed data it keeps client-side state: a temporary id, send
 * and translate statuses, a translation, and a Handler and Runnable for the delayed loading state
 * started by startSend. toRefMessage turns the message into a RefMessage for quoting.
 */
package com.bravalio.platform.android.gmchatnew.model;

import android.os.Handler;
import android.text.TextUtils;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.model.message.JudgementMessage;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.model.message.StorylineMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageSendStatusView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageTranslateButton;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ShareMsgConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ChatMessage {
    public static final String STATUS_PRE_PROCESS = "pre-process";
    public static final String STATUS_PROCESS = "process";
    public static final String STATUS_CLOSED = "closed";

    /**
     * Stays 0 unless setTempMsgId is called, while msgId starts at -1 and is replaced by msg_id
     * when parsed.
     */
    private long tempMsgId = 0;
    private long msgId = -1;
    private String translation;
    private int gmUserId;
    private String gmNickname;
    private int playerId;
    private int replyMsgId;
    private int isEnd;
    /**
     * -1 until set; the JSON constructor reads show_solved with optInt, which gives 0 when the key
     * is missing.
     */
    private int showSolved = -1;
    private int isRead;
    private boolean fromUser; // 发送（1）；接收（0）
    private String lang;
    private long sendTime;
    private int sendStatus = -1; //-1 loading 2 error
    private String message;
    private String key;
    /**
     * For messages sent by the user getTranslateStatus ignores this and reports NONE.
     */
    private int translateStatus = CSMessageTranslateButton.RAW;
    private Handler timeHandler;
    private Runnable sendRunnable;
    private QARepository qaRepository;
    private JudgementMessage judgementMessage;
    private StorylineMessage storyLineMessage;
    private FormAnswerMessage formAnswerMessage;
    private ImageMessage imageMessage;
    private String channel;
    private RefMessage refMessage;
    private ShareMessage shareMessage;
    private MsgType msgType;
    private boolean isExpired;
    private String status;

    public ChatMessage() {
    }

    /**
     * Any exception while parsing is caught and logged, leaving fields assigned before it in place
     * and the rest at their initializers.
     */
    public ChatMessage(JSONObject msgJson) {
        try {
            this.msgId = msgJson.optLong("msg_id");
            this.replyMsgId = msgJson.optInt("reply_msg_id");
            this.playerId = msgJson.optInt("player_id");
            this.gmUserId = msgJson.optInt("gm_user_id");
            this.gmNickname = msgJson.optString("gm_nickname");
            // Only the exact sender value "player" marks the user's own message; any other value,
            // including a missing key read as an empty string, makes it a received one.
            this.fromUser = msgJson.optString("sender").equals("player");
            this.message = msgJson.optString("message");
            this.lang = msgJson.optString("lang");
            this.sendTime = msgJson.optLong("send_time");
            this.isRead = msgJson.optInt("is_read");
            this.status = msgJson.optString("status");
            this.showSolved = msgJson.optInt("show_solved");
            this.channel = msgJson.optString("channel");
            // getByStrValue falls back to TEXT for unknown or missing formats, so msgType is never
            // null here; TEXT has no case below and keeps only the plain message.
            this.msgType = MsgType.getByStrValue(msgJson.optString("msg_format"));
            // Read for every type; optJSONObject yields null when ref_message is missing or not an
            // object, and that null goes to RefMessage.parseFromJSON.
            this.setRefMessage(RefMessage.parseFromJSON(msgJson.optJSONObject("ref_message")));
            switch (msgType) {
                case IMG:
                    JSONObject imgMsgJson = msgJson.optJSONObject("img_message");
                    this.setImageMessage(new ImageMessage(imgMsgJson));
                    break;
                case STORYLINE_NEW:
                    JSONObject storylineMsgJson = msgJson.optJSONObject("storyline_message");
                    this.setStoryLineMessage(new StorylineMessage(storylineMsgJson));
                    break;
                case STORYLINE_NEW_REPLY:
                case QUESTION_ANSWER_REPLAY:
                    // These replies keep their content in the plain message already read above, so
                    // no sub-message is built.
                    this.setMessage(this.message);
                    break;
                case QUESTION_ANSWER:
                    JSONObject qaMsgJson = msgJson.optJSONObject("question_answer_message");
                    // Question-answer messages are read from question_answer_message into a
                    // StorylineMessage and share the storyLineMessage field with storyline
                    // messages.
                    this.setStoryLineMessage(new StorylineMessage(qaMsgJson));
                    break;
                case JUDGEMENT:
                    JSONObject judgementMsgJson = msgJson.optJSONObject("judgement_message");
                    this.setJudgementMessage(new JudgementMessage(judgementMsgJson));
                    break;
                case SHARE_GIFTBAG:
                case SHARE_ACTIVITY:
                case SHARE_HELP_CENTER:
                case SHARE_INFO_CENTER:
                    JSONObject shareMsgJson = msgJson.optJSONObject("share_message");
                    ShareMessage shareMessage = ShareMessage.parseShareMsg(shareMsgJson);
                    // A share message that fails to parse marks the message expired and returns at
                    // once, so shareMessage stays null and nothing after this is set.
                    if (shareMessage == null) {
                        this.setExpired(true);
                        return;
                    }
                    // The local config entry for this type and id supplies the shown content; with
                    // no entry the message is expired and null is stored as its share message.
                    ShareMessage configMsg = ShareMsgConfig.getShareResByMessage(this.msgType, shareMessage.getId());
                    if (configMsg == null) {
                        this.setExpired(true);
                    } else {
                        this.setExpired(false);
                        // The server title replaces the config title only when non-empty, and the
                        // server id is copied in; message becomes the config content.
                        if (!TextUtils.isEmpty(shareMessage.getTitle())) {
                            configMsg.setTitle(shareMessage.getTitle());
                        }
                        configMsg.setId(shareMessage.getId());
                        this.message = configMsg.getContent();
                    }
                    this.setShareMessage(configMsg);
                    break;
                case FORM_ANSWER:
                    JSONObject faMsgJson = msgJson.optJSONObject("form_answer_message");
                    this.setFormAnswerMessage(new FormAnswerMessage(faMsgJson));
                    // form answers also carry the image part
                    JSONObject faImgMsgJson = msgJson.optJSONObject("img_message");
                    this.setImageMessage(new ImageMessage(faImgMsgJson));
                    break;
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    public int getReplyMsgId() {
        return replyMsgId;
    }

    public void setReplyMsgId(int replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getGmUserId() {
        return gmUserId;
    }

    public void setGmUserId(int gmUserId) {
        this.gmUserId = gmUserId;
    }

    public String getGmNickname() {
        return gmNickname;
    }

    public void setGmNickname(String gmNickname) {
        this.gmNickname = gmNickname;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * True while isRead is 0, which is also its value on a message built with the no-argument
     * constructor.
     */
    public boolean isUnread() {
        return this.isRead == 0;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getShowSolved() {
        return showSolved;
    }

    public void setShowSolved(int showSolved) {
        this.showSolved = showSolved;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Handler getTimeHandler() {
        return timeHandler;
    }

    public void setTimeHandler(Handler timeHandler) {
        this.timeHandler = timeHandler;
    }

    public Runnable getSendRunnable() {
        return sendRunnable;
    }

    public void setSendRunnable(Runnable sendRunnable) {
        this.sendRunnable = sendRunnable;
    }

    public int getIsEnd() {
        return this.isEnd;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        // Received messages never take a send status, so these calls are ignored; startSend writes
        // the field directly and is not held by this check.
        if (!this.isFromUser()) {
            return;
        }
        this.sendStatus = sendStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImageMessage(ImageMessage message) {
        this.imageMessage = message;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public JudgementMessage getJudgementMessage() {
        return judgementMessage;
    }

    public void setJudgementMessage(JudgementMessage message) {
        this.judgementMessage = message;
    }

    public StorylineMessage getStoryLineMessage() {
        return storyLineMessage;
    }

    public void setStoryLineMessage(StorylineMessage message) {
        this.storyLineMessage = message;
    }

    public FormAnswerMessage getFormAnswerMessage() {
        return formAnswerMessage;
    }

    public void setFormAnswerMessage(FormAnswerMessage message) {
        this.formAnswerMessage = message;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Marks the message NONE and schedules a switch to LOADING, with a list refresh through
     * MsgListViewModel.updateMsg, one second later. If the status has moved off NONE by then, the
     * runnable does nothing, so LOADING appears only when the status is still NONE after that
     * second.
     */
    public void startSend() {
        final ChatMessage chatMessage = this;
        this.sendStatus = CSMessageSendStatusView.NONE;
        if (timeHandler == null) {
            // The Handler is made once and reused; a no-argument Handler binds to the calling
            // thread's Looper, so startSend must run on a thread that has one.
            timeHandler = new Handler();
        }
        sendRunnable = new Runnable() {
            @Override
            public void run() {
                // Going through setSendStatus means the LOADING switch also takes effect only for
                // the user's own messages.
                if (chatMessage.getSendStatus() == CSMessageSendStatusView.NONE){
                    chatMessage.setSendStatus(CSMessageSendStatusView.LOADING);
                    MsgListViewModel.updateMsg(chatMessage);
                }
            }
        };
        // Kept in sendRunnable, so a caller can pass it to timeHandler.removeCallbacks to cancel
        // the pending switch.
        timeHandler.postDelayed(sendRunnable, 1000);
    }

    public int getTranslateStatus() {
        if(this.isFromUser()){
            return CSMessageTranslateButton.NONE;
        }
        return translateStatus;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslateStatus(int status) {
        if (this.translateStatus != status) {
            this.translateStatus = status;
        }
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public void setTranslation(String message) {
        this.translation = message;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Only 1 counts as ended, while getIsEnd returns the raw value.
     */
    public boolean isEnd() {
        return this.isEnd == 1;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public QARepository getQaRepository() {
        return qaRepository;
    }

    public void setQaRepository(QARepository qaRepository) {
        this.qaRepository = qaRepository;
    }

    public RefMessage getRefMessage() {
        return refMessage;
    }

    public void setRefMessage(RefMessage refMessage) {
        this.refMessage = refMessage;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(ShareMessage message) {
        this.shareMessage = message;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType tag) {
        this.msgType = tag;
    }

    public long getTempMsgId() {
        return tempMsgId;
    }

    public void setTempMsgId(long msgId) {
        this.tempMsgId = msgId;
    }

    public boolean isTextMsg() {
        return this.msgType == MsgType.TEXT;
    }

    public boolean isImgMsg() {
        return this.msgType == MsgType.IMG;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Quotes this message: its id, type and text, a sender of "player" or "gm" where "player" is
     * the value the JSON constructor checks, and the share id only when a share message is set.
     */
    public RefMessage toRefMessage() {
        RefMessage refMessage = new RefMessage();
        refMessage.setRefChatId(this.msgId);
        refMessage.setRefMsgType(this.msgType);
        refMessage.setContent(this.message);
        refMessage.setSender(this.isFromUser() ? "player" : "gm");
        if(this.shareMessage != null){
            refMessage.setRefShareId(this.shareMessage.getId());
        }

        return refMessage;
    }

    public String getNameTitle(){
        // User messages show the avatar name from ChatConst; all others show the fixed title "GM".
        return this.isFromUser() ? ChatConst.getAvatarName() : "GM";
    }
}
