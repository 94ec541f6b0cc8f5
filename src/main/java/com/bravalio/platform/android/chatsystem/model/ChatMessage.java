/*
 * Models one chat message: its type code, sender avatar, channel, display names, mention list, a
 * payload field for each message kind, send and read state, and translation state. Several getters
 * and setters look up the message's channel through ChatChannelUtils, so channelId should be set
 * before the team name, send status or alliance job are used. Sending runs as a small state
 * machine: startSend sets a status, a Handler re-checks it after one second and, for normal text,
 * five seconds later, and onSendSuccess or onReach move it forward. State changes that affect the
 * display call ChatMessageUtils.updateSingleMessage to refresh this message.
 */
package com.bravalio.platform.android.chatsystem.model;

import android.os.Handler;
import android.text.TextUtils;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.message.ArmsBanner;
import com.bravalio.platform.android.chatsystem.model.message.BuffStarBanner;
import com.bravalio.platform.android.chatsystem.model.message.CarBanner;
import com.bravalio.platform.android.chatsystem.model.message.FightMessage;
import com.bravalio.platform.android.chatsystem.model.message.HeroBanner;
import com.bravalio.platform.android.chatsystem.model.message.HtmlImgBanner;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.chatsystem.model.message.RedPacket;
import com.bravalio.platform.android.chatsystem.model.message.RefMessage;
import com.bravalio.platform.android.chatsystem.model.message.SingleTitleBanner;
import com.bravalio.platform.android.chatsystem.model.message.SpecialBanner;
import com.bravalio.platform.android.chatsystem.model.message.VoteBanner;
import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageSendStatusView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class ChatMessage {
    public static final int NORMAL = 0;                 //普通聊天
    public static final int BANNER = 1;                 //通用横幅消息
    public static final int SPECIAL_BANNER = 2;         //特殊横幅消息
    public static final int RED_PACKET = 3;             //红包消息
    public static final int FIGHT = 4;                  //战报聊天消息
    public static final int SYSTEM = 5;                 //系统消息
    public static final int SINGLE_TITLE_BANNER = 6;    //单title横幅消息
    public static final int VOTE_BANNER = 7;            //投票横幅消息
    public static final int IMAGE = 8;                  //图片分享消息
    public static final int POSITION = 9;               //位置
    public static final int HERO_BANNER = 10;           //英雄分享
    public static final int ARMS_BANNER = 11;           //稀有兵种分享
    public static final int BUFF_STAR_BANNER = 12;      //buff明星宣传消息
    public static final int HTML_IMG_BANNER = 13;       //图片连接消息
    public static final int CAR_BANNER = 14;            //宝车链接消息

    private int chatType;           // 消息类型
    private long chatId;            // 消息ID
    private int channelId;          // 所在频道id
    private ChatAvatar chatAvatar;  // 发送聊天消息的头像
    private ChatAvatar shareAvatar;  // 分享的头像
    private int vipLevel;           // 用户vip等级
    private int chatBubbleId;       // 气泡
    private String cityName;        // 玩家所在城市名或者玩家联盟名称
    private String teamName;        // 玩家队伍名称
    private String systemIconName;  // 显示图标
    private int allianceJob = 0;      // 战盟职位
    private String postfixMessage;  // 后缀显示
    private String shareBannerName;  // 分享横幅名称
    private String commonContent;   // 正常显示的内容：包含@、翻译前消息
    private String translation;     // 翻译结果
    private String translationSource;  // 翻译来源
    private boolean isTranslateOn;  // 是否开启翻译
    private int sendStatus = -1;    // -1-发送中；0/1-已发送；2-未送达；3-提交警告
    private int readStatus;         // 0-未读；1-已读
    private long timeStamp;         // 时间戳
    private int isAtAll;              // 是否@所有人
    private String key;

    private ArrayList<String> atNameArray = new ArrayList<>(); // 被@人名称
    private int showReminderBtn = -1;       // 该消息是否有提醒+1的按钮
    private RedPacket redPacket;            // 红包内容
    private FightMessage fightMessage;      // 战报内容
    private SingleTitleBanner singleTitleBanner; // 单title横幅消息
    private VoteBanner voteBanner;          // 投票内容
    private SpecialBanner specialBanner;    // 特殊横幅
    private ImageMessage imageMessage;      // 图片内容
    private String positionIcon;            // 位置-图标
    private RefMessage refMessage;          // 引用消息
    private HeroBanner heroBanner;          // 英雄分享信息
    private ArmsBanner armsBanner;          // 稀有兵种分享信息
    private BuffStarBanner buffStarBanner;  // buff明星分享
    private HtmlImgBanner htmlImgBanner;
    private boolean toBlack = false;        // 发出的消息被对方屏蔽的标识
    private CarBanner carBanner;            // 宝车分享
    /**
     * Number of type codes, 0 to 14 above; setChatType uses it as the upper bound.
     */
    public static int getTypeCount() {
        return 15;
    }
    public int getChatType() {
        return chatType;
    }
    public void setChatType(int chatType) {
        // Codes of 15 or more fall back to NORMAL, so 20 becomes 0; any other value is stored as
        // given.
        if (chatType >= getTypeCount()) {
            this.chatType = NORMAL;
        } else {
            this.chatType = chatType;
        }
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public ChatAvatar getChatAvatar() {
        return chatAvatar;
    }

    public void setChatAvatar(ChatAvatar chatAvatar) {
        this.chatAvatar = chatAvatar;
    }

    public ChatBubble getChatBubble() {
        // Resolved from the shared resources by id on each call rather than stored.
        return ChatResources.getChatBubble(chatBubbleId);
    }

    public int getChatBubbleId() {
        return chatBubbleId;
    }

    public void setChatBubbleId(int chatBubbleId) {
        this.chatBubbleId = chatBubbleId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getAllianceJob() {
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);
        // Returns a job only when the channel is known, the channel shows alliance jobs, and the
        // job is 1 to 5; anything else, such as 6, reads as 0.
        if (chatChannel == null || !chatChannel.isShowAllianceJob() || allianceJob <= 0 || allianceJob >= 6) {
            return 0;
        }
        return allianceJob;
    }

    public void setAllianceJob(int job) {
        this.allianceJob = job;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        // Depends on channelId, so set the channel first; an unknown channel keeps the name, and a
        // channel that hides teams stores an empty string.
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);
        if (chatChannel == null || chatChannel.isShowMsgTeam()){
            this.teamName = teamName;
        }else {
            this.teamName = "";
        }
    }

    public String getSystemIconName() {
        return systemIconName;
    }

    public void setSystemIconName(String systemIconName) {
        this.systemIconName = systemIconName;
    }

    public String getPostfixMessage() {
        return postfixMessage;
    }

    public void setPostfixMessage(String postfixMessage) {
        this.postfixMessage = postfixMessage;
    }

    public String getShareBannerName() {
        return shareBannerName;
    }

    public void setShareBannerName(String shareBannerName) {
        this.shareBannerName = shareBannerName;
    }

    public SpecialBanner getSpecialBanner() {
        return specialBanner;
    }

    public void setSpecialBanner(SpecialBanner specialBanner) {
        this.specialBanner = specialBanner;
    }

    public ArrayList<String> getAtNameArray() {
        return atNameArray;
    }

    /**
     * 后台发送的消息，需要解析显示时使用
     * @param array
     */
    public void setAtNameArray(JSONArray array) {
        if (array == null) {
            return;
        }
        // Skips empty names and names already in the list, so ["A", "", "A"] adds only A.
        for (int i =0; i<array.length(); i++) {
            String name = array.optString(i, "");
            if (name != null) {
                if (!TextUtils.isEmpty(name) && !atNameArray.contains(name)) {
                    atNameArray.add(name);
                }
            }
        }
    }

    /**
     * 前台自己输入的消息使用
     * @param array
     */
    public void setAtNameArray(ArrayList<String> array) {
        if (array == null) {
            return;
        }
        // Appends the names as given, without removing empty or repeated ones.
        atNameArray.addAll(array);
    }

    public int isAtAll() {
        return isAtAll;
    }

    public void setAtAll(int atAll) {
        this.isAtAll = atAll;
    }

    public void setTranslateOn(boolean translateOn) {
        isTranslateOn = translateOn;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        setSendStatus(sendStatus, false);
    }

    public void setSendStatus(int sendStatus, boolean skipUpdate) {
        // Only the local user's own messages track a send status.
        if (!isFromUser()) {
            return;
        }

        // Only normal text and image messages carry a send status.
        if (chatType != NORMAL && chatType != IMAGE) {
            return;
        }
        // 非私聊的普通消息不记录已发送状态
        if (chatType == NORMAL && !isPrivate() && (sendStatus == 1 || sendStatus == 0)) {
            return;
        }
        // skipUpdate lets a caller change the status without refreshing the message view.
        this.sendStatus = sendStatus;
        if (!skipUpdate) {
            ChatMessageUtils.updateSingleMessage(this);
        }
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCommonContent() {
        return commonContent;
    }

    public void setCommonContent(String commonContent) {
        this.commonContent = commonContent;
    }

    public RedPacket getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    public FightMessage getFightMessage() {
        return fightMessage;
    }

    public void setFightMessage(FightMessage fightMessage) {
        this.fightMessage = fightMessage;
    }

    public void setSingleTitleBanner(SingleTitleBanner singleTitleBanner) {
        this.singleTitleBanner = singleTitleBanner;
    }

    public SingleTitleBanner getSingleTitleBanner() {
        return singleTitleBanner;
    }

    public void setVoteBanner(VoteBanner voteBanner) {
        this.voteBanner = voteBanner;
    }

    public VoteBanner getVoteBanner() {
        return voteBanner;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public void setPositionIcon(String icon) {
        this.positionIcon = icon;
    }

    public String getPositionIcon() {
        return this.positionIcon;
    }

    public void setRefMessage(RefMessage refMessage) {
        this.refMessage = refMessage;
    }

    public RefMessage getRefMessage() {
        return refMessage;
    }

    public void setHeroBanner(HeroBanner heroBanner) {
        this.heroBanner = heroBanner;
    }

    public HeroBanner getHeroBanner() {
        return heroBanner;
    }

    public ArmsBanner getArmsBanner() {
        return armsBanner;
    }

    public void setArmsBanner(ArmsBanner armsBanner) {
        this.armsBanner = armsBanner;
    }

    public CarBanner getCarBanner() {
        return carBanner;
    }

    public void setCarBanner(CarBanner carBanner) {
        this.carBanner = carBanner;
    }

    public int getAvatarId() {
        // -2 for a missing avatar differs from ChatConst's -1, so a message without an avatar is
        // never taken as the user's own.
        return chatAvatar == null ? -2 : chatAvatar.getAvatarId();
    }

    public String getAvatarName() {
        return chatAvatar == null ? "" : chatAvatar.getAvatarName();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNameTitle() {
        String title = getAvatarName();

        // For a non-GM sender with city Rome, team ABC and name Bob, the title is "Rome [ABC]
        // Bob"; an empty part is left out together with its separator.
        String cityPrefix = TextUtils.isEmpty(cityName) ? "" : cityName + " ";
        String allianceName = TextUtils.isEmpty(teamName) ? "" : "[" + teamName + "] ";

        if (isGM()) {
            return title;
        } else {
            return cityPrefix + allianceName + title;
        }
    }

    public boolean isFromUser() {
        // Compares the sender id with the id of the loaded profile.
        return getAvatarId() == ChatConst.getAvatarId();
    }

    public boolean isGM() {
        // VIP levels -1 and -2 mark a GM, and a GM's title shows only the name.
        return vipLevel == -1 || vipLevel == -2;
    }

    public boolean isAtMe() {
        if (atNameArray == null) {
            return false;
        }

        return atNameArray.contains(ChatConst.getAvatarName());
    }
    /**
     * Created in startSend; it holds the pending send check so that onSendSuccess can cancel it.
     */
    private Handler timeHandler;
    private Runnable sendRunnable;
    /**
     * 消息显示在屏幕上时标记已读
     */
    public void setRead() {
        // Does nothing while the chat UI is hidden, so messages received then stay unread.
        if (!ChatSystem.isShown()) {
            return;
        }

        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);

        //未读消息标记为已读，并通知Unity
        if (chatChannel != null && readStatus == 0) {
            readStatus = 1;
            chatChannel.setRead(chatId);
            ChatSystem.updateReadStatusCallUnity(channelId, chatId);
        }

        // Also set when the channel is unknown, so a later call does not notify again.
        readStatus = 1;
    }

    public void startSend() {
        // Starts the state machine at NONE; the runnable then promotes it step by step.
        setSendStatus(CSMessageSendStatusView.NONE);
        if (timeHandler == null) {
            // Created lazily on the calling thread's Looper and then reused; startSend must run
            // before onSendSuccess, which removes callbacks from this handler.
            timeHandler = new Handler();
        }

        ChatMessage chatMessage = this;
        sendRunnable = new Runnable() {
            @Override
            public void run() {
                if (chatMessage == null) {
                    return;
                }

                //未收到一次回复
                if (chatMessage.getSendStatus() == CSMessageSendStatusView.NONE) {
                    // After one second with no reply, a NONE status becomes LOADING.
                    chatMessage.setSendStatus(CSMessageSendStatusView.LOADING);
                    if (chatMessage.chatType == NORMAL) {
                        // 普通聊天如果处于未送达则5s后在检测一次，看看是不是有提交警告
                        timeHandler.postDelayed(sendRunnable, 5000);
                    }
                } else if (chatMessage.getSendStatus() == CSMessageSendStatusView.LOADING) {
                    // A status still LOADING at the next run becomes FAILED for non-image
                    // messages; image messages stay LOADING.
                    if(chatMessage.chatType != IMAGE)
                        chatMessage.setSendStatus(CSMessageSendStatusView.FAILED);
                }

            }
        };
        // The first check runs one second after sending; for normal text a second check follows
        // five seconds later, six seconds in all.
        timeHandler.postDelayed(sendRunnable, 1000);
    }

    public boolean isPrivate() {
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(channelId);

        // 频道类型 2 为私聊
        if (chatChannel != null && chatChannel.getChannelType() == 2) {
            return true;
        }

        return false;
    }

    public void onSendSuccess() {
        setSendStatus(isPrivate() ? CSMessageSendStatusView.SEND : CSMessageSendStatusView.NONE);    // 私聊为‘已发送’，其他仍为‘发送中’
        // Cancels the pending check so that a success is not later turned into FAILED.
        timeHandler.removeCallbacks(sendRunnable);
        // Refreshes the view even when setSendStatus ignored the new status.
        ChatMessageUtils.updateSingleMessage(this);
    }

    public void onReach() {
        // Only private chats show a delivered state.
        if (isPrivate()) {
            setSendStatus(CSMessageSendStatusView.REACH);
        }
    }

    public int getTranslateStatus() {
        // Own messages and messages with translation off report 0, meaning no translation state.
        if (isFromUser() || !isTranslateOn) {
            return 0;
        }

        return translateStatus;
    }

    public String getTranslation() {
        return translation;
    }

    public void onGetTranslation(String translation, boolean failed, String translationSource) {
        // On failure the earlier translation and its source are kept, and only the status changes.
        if (!failed) {
            this.translation = translation;
            this.translationSource = translationSource;
        }

        setTranslateStatus(failed ? 5 : 3);
    }

    private int translateStatus = 1;   //1-翻译中；3-已翻译；4-直接显示原文；5-翻译失败
    public void setTranslateStatus(int status) {
        // Refreshes the view only when the status actually changes.
        if (translateStatus != status) {
            translateStatus = status;
            ChatMessageUtils.updateSingleMessage(this);
        }
    }
    public boolean isNormalWithPosition() {
        if (chatType != NORMAL) {
            return false;
        }

        // Matches a coordinate such as "C:12 X:345 Y:678" anywhere in the text; the second pattern
        // accepts an S: prefix instead.
        if (Pattern.compile("C:\\d+ X:\\d+ Y:\\d+").matcher(commonContent).find()) {
            return true;
        }

        if (Pattern.compile("S:\\d+ X:\\d+ Y:\\d+").matcher(commonContent).find()) {
            return true;
        }

        return false;
    }

    /**
     * 根据消息类转换为引用消息
     * @return
     */
    public RefMessage toRefMessage() {
        // Copies the id, type, content and formatted name title, so the quote shows the same
        // prefix as the sender line.
        RefMessage refMessage = new RefMessage();
        refMessage.setRefChatId(chatId);
        refMessage.setRefChatType(chatType);
        refMessage.setContent(commonContent);
        refMessage.setName(getNameTitle());

        return refMessage;
    }

    public ChatAvatar getShareAvatar() {
        return shareAvatar;
    }

    public void setShareAvatar(ChatAvatar shareAvatar) {
        this.shareAvatar = shareAvatar;
    }

    public boolean isToBlack() {
        return toBlack;
    }

    public void setToBlack(boolean toBlack) {
        this.toBlack = toBlack;
    }

    public String getTranslationSource() {
        return translationSource;
    }

    public void setTranslationSource(String translationSource) {
        this.translationSource = translationSource;
    }

    public BuffStarBanner getBuffStarBanner() {
        return buffStarBanner;
    }

    public void setBuffStarBanner(BuffStarBanner buffStarBanner) {
        this.buffStarBanner = buffStarBanner;
    }
    public HtmlImgBanner getHtmlImgBanner() {
        return htmlImgBanner;
    }

    public void setHtmlImgBanner(HtmlImgBanner htmlImgBanner) {
        this.htmlImgBanner = htmlImgBanner;
    }

    public int getShowReminderBtn() {
        return showReminderBtn;
    }

    public void setShowReminderBtn(int show) {

        showReminderBtn = show;
    }
}
