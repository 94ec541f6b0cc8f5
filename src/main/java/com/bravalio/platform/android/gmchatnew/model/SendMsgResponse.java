package com.bravalio.platform.android.gmchatnew.model;

/**
 * The server's id and send time (seconds) of a sent message.
 */
public class SendMsgResponse {
    private long msgId;
    private long sendTime;

    public SendMsgResponse(long msgId, long sendTime) {
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getSendTime() {
        return sendTime;
    }
}
