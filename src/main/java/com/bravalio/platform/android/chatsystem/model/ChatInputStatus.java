/*
 * Describes a non-default state of the chat input box for one channel: a muted box, or a send
 * button showing text or icon and text, plus an optional send cooldown. parseFromJSON builds an
 * instance only for non-normal types and leaves the cooldown off. A caller must set msgCd in
 * milliseconds, and the channel id, before calling startCountDown. startCountDown then counts
 * whole seconds down in countDown and posts event 114 so the on-screen channel can redraw the
 * remaining time.
 */
package com.bravalio.platform.android.chatsystem.model;

import android.os.CountDownTimer;

import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class ChatInputStatus {

    public static final int DISABLE = -1;           //禁言
    public static final int NORMAL = 0;             //正常状态输入框
    public static final int TEXT = 1;               //显示输入按钮文字
    public static final int ICON_TEXT = 2;          //显示输入按钮图片和文字

    private int channelId = -1;                     //频道ID
    private int type = NORMAL;                      // 本状态的类型 -1 禁言 0 正常交互  1 显示按钮文字  2 显示按钮图片和文字
    private String inputTip;                        // 在输入框中显示的默认文案
    private String sendText;                        // 发送按钮的文字
    private String sendIcon;                        // 发送按钮的图标
    /**
     * Cooldown length in milliseconds, since startCountDown divides it by 1000; zero or a negative
     * value means no cooldown.
     */
    private int msgCd;                              // 间隔时间
    /**
     * Seconds left, or -1 when no countdown is running.
     */
    private int countDown;                          // 当前倒计时

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInputTip() {
        return inputTip;
    }

    public void setInputTip(String inputTip) {
        this.inputTip = inputTip;
    }

    public String getSendText() {
        return sendText;
    }

    public void setSendText(String sendText) {
        this.sendText = sendText;
    }

    public String getSendIcon() {
        return sendIcon;
    }

    public void setSendIcon(String sendIcon) {
        this.sendIcon = sendIcon;
    }

    public int getMsgCd() {
        return msgCd;
    }

    public void setMsgCd(int msgCd) {
        this.msgCd = msgCd;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    static public ChatInputStatus parseFromJSON(JSONObject chatInputStatusJSON){
        int type = chatInputStatusJSON.optInt("type", NORMAL);
        // A normal type yields null, so callers read a null status as the ordinary input box.
        if (type == NORMAL){
            return null;
        }
        ChatInputStatus chatInputStatus = new ChatInputStatus();
        chatInputStatus.setType(type);
        chatInputStatus.setInputTip(chatInputStatusJSON.optString("input_tip", ""));
        chatInputStatus.setSendText(chatInputStatusJSON.optString("send_text", ""));
        chatInputStatus.setSendIcon(chatInputStatusJSON.optString("send_icon", ""));
        // Both start at -1, so no cooldown runs until setMsgCd gives a positive value.
        chatInputStatus.setMsgCd(-1);
        chatInputStatus.setCountDown(-1);
        return chatInputStatus;
    }

    public void startCountDown() {
        if (msgCd <= 0){
            return;
        }
        // Whole seconds, rounded down: 5500 ms gives 5, and each one-second tick then subtracts 1.
        countDown = msgCd / 1000;
        new CountDownTimer(msgCd, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDown -= 1;
                XinydUtils.logE("CountDownTimer countDown -> " + countDown);
                // Once the count drops below zero no refresh is posted; onFinish resets it
                // afterwards.
                if (countDown < 0){
                    return;
                }
                XinydUtils.logE("CountDownTimer channelId: " + channelId + ", curId: " + ChatChannelUtils.getCurChannel().getChannelId());
                // Only the channel currently on screen gets the refresh event; other channels
                // still count down without posting.
                if (ChatChannelUtils.getCurChannel().getChannelId() == channelId) {
                    XinydUtils.logE("CountDownTimer UPDATE_COUNTDOWN_TEXT");
                    // 114: 更新倒计时文字
                    EventBus.getDefault().postMessage(114, null);
                }
            }

            @Override
            public void onFinish() {
                XinydUtils.logD("startCountDown ----> finish");
                // -1 marks the cooldown as over, matching the value parseFromJSON starts with.
                countDown = -1;
                if (ChatChannelUtils.getCurChannel().getChannelId() == channelId) {
                    XinydUtils.logE("finish UPDATE_COUNTDOWN_TEXT");
                    EventBus.getDefault().postMessage(114, null);
                }
            }
        }.start();
    }
}
