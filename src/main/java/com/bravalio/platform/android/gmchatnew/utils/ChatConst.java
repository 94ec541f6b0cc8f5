/*
 * Holds the chat session's player profile, page context and bubble styles as static state that the
 * whole chat module reads. The static block picks default GM and user bubbles from
 * Constant.gameID. setChatConst later fills the profile fields from a JSON object and replaces the
 * user bubble. setGMChatNecessaryParams stores the player ID, server ID, channel and page context.
 * Every accessor reads or writes the same static field, so each value is whatever the last writer
 * left.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Color;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ChatConst {

    //消息来源
    public static String MSG_SOURCE_LOGIN = "0";              //登录信息
    /**
     * msgSource starts as the game-client source; setMsgSource can switch it to MSG_SOURCE_LOGIN.
     */
    public static String MSG_SOURCE_GAME  = "1";             //游戏客户端

    public static String msgSource   = MSG_SOURCE_GAME;       //消息来源
    public static String serverId     = null;                 //服务器id
    private static String avatarName   = null;                 //头像名称
    private static String avatarImg    = null;                 //头像
    private static String avatarBox    = null;                 //头像边框
    private static String allianceShortName = null;            //联盟简称
    private static int allianceJob       = 0;                  //联盟职位
    private static String teamName       = null;              //小队名称
    /**
     * -2 stands for "not given", the same default setChatConst uses when vip_level is absent.
     */
    private static int vipLevel      = -2;        //VIP等级
    /**
     * Boxed, so it stays null until setChatConst runs; after that, a missing avatar_scale gives
     * NaN from optDouble.
     */
    private static Double avatarScale = null;                 //头像压缩比
    public static String channel = null;                      //渠道名
    public static String condition = null;                     //当前页面上下文
    /**
     * Set by the static block and replaced only through setGmBubble; setChatConst leaves it alone.
     */
    public static ChatBubble gmBubble;
    /**
     * Holds the static block's choice until setChatConst replaces it with whatever
     * ChatBubble.parseFromJSON returns for "chat_bubble".
     */
    public static ChatBubble userBubble;

    static {
        // Runs once, on first use of the class, so Constant.gameID must already be set by then.
        // Any game ID not listed takes the default bubbles.
        switch (Constant.gameID) {
            case 93:
            case 97:
                // Each listed game ID gets its own drawable name and two color ints, passed to
                // ChatBubble as they are.
                gmBubble = new ChatBubble("mafia_gmchat_gm_bubble",-538476,-20730);
                userBubble = new ChatBubble("mafia_gmchat_user_bubble",Color.BLACK,-12637152);
                break;
            case 133:
                gmBubble = new ChatBubble("projectg_gmchat_gm_bubble",-7220746,-4727572);
                userBubble = new ChatBubble("projectg_gmchat_user_bubble",Color.BLACK,-16507087);
                break;
            case 138:
                gmBubble = new ChatBubble("hollywood_chat_buuble_gm",-538476,-12303292);
                userBubble = new ChatBubble("hollywood_chat_buuble_player",Color.BLACK,Color.WHITE);
                break;
            // 140 and 127 fall into the default case, so they get the same bubbles as any unlisted
            // ID.
            case 140:
            case 127:
            default:
                gmBubble = new ChatBubble("bubble_5.9.png",-538476,-538476);
                userBubble = new ChatBubble("bubble_4.9.png",Color.BLACK,Color.BLACK);
                break;
        }
    }


    public static boolean isRefType(MsgType type) {
        return true;
    }

    /**
     * The object itself is not kept; only the constructor's writes to the static fields matter. A
     * missing string key gives "" from optString and a missing alliance_job gives 0. teamName,
     * serverId and channel are not touched.
     */
    public ChatConst(JSONObject jsonObject){
        avatarName = jsonObject.optString("avatar_name", "");
        avatarImg = jsonObject.optString("avatar_img");
        avatarBox = jsonObject.optString("avatar_box");
        avatarScale = jsonObject.optDouble("avatar_scale");
        allianceShortName = jsonObject.optString("alliance_short_name");
        allianceJob = jsonObject.optInt("alliance_job");
        vipLevel = jsonObject.optInt("vip_level",-2);
        userBubble = ChatBubble.parseFromJSON(jsonObject.optJSONObject("chat_bubble"));
    }

    public static void setChatConst(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        // The new instance is discarded; building it is what applies the profile.
        new ChatConst(jsonObject);
    }


    /**
     * Reads the "essential" and "optional" sub-objects; either may be absent and is then skipped.
     * A null argument throws inside the try and is only logged, leaving every field as it was.
     */
    public static void setGMChatNecessaryParams(JSONObject jsonObject){
        try{
            JSONObject essentialObj = jsonObject.optJSONObject("essential");
            if(essentialObj != null){
                // A missing player_id or server_id becomes "" rather than null.
                Constant.currentPlayerID = essentialObj.optString("player_id");
                setServerId(essentialObj.optString("server_id"));
                // The channel falls back to "common" when the key is missing.
                setChannel(essentialObj.optString("channel", "common"));
            }

            JSONObject optionalObj = jsonObject.optJSONObject("optional");
            if(optionalObj != null){
                // Stores the whole optional object as JSON text; for example, {"page":"shop"} is
                // kept as that string.
                setCondition(optionalObj.toString());
            }
        }catch(Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    public static String getMsgSource() {
        return msgSource;
    }

    public static void setMsgSource(String msgSource) {
        ChatConst.msgSource = msgSource;
    }

    public static String getServerId() {
        return serverId;
    }

    public static void setServerId(String serverId) {
        ChatConst.serverId = serverId;
    }

    public static String getAvatarName() {
        return avatarName;
    }

    public static void setAvatarName(String avatarName) {
        ChatConst.avatarName = avatarName;
    }

    public static String getAvatarImg() {
        return avatarImg;
    }

    public static void setAvatarImg(String avatarImg) {
        ChatConst.avatarImg = avatarImg;
    }

    public static String getAvatarBox() {
        return avatarBox;
    }

    public static void setAvatarBox(String avatarBox) {
        ChatConst.avatarBox = avatarBox;
    }

    public static String getCondition() {
        return condition;
    }

    public static void setCondition(String condition) {
        ChatConst.condition = condition;
    }

    public static Double getAvatarScale() {
        return avatarScale;
    }

    public static void setAvatarScale(Double avatarScale) {
        ChatConst.avatarScale = avatarScale;
    }

    public static String getAllianceShortName() {
        return allianceShortName;
    }

    public static void setAllianceShortName(String allianceShortName) {
        ChatConst.allianceShortName = allianceShortName;
    }

    public static int getAllianceJob() {
        return allianceJob;
    }

    public static void setAllianceJob(int allianceJob) {
        ChatConst.allianceJob = allianceJob;
    }

    public static String getTeamName() {
        return teamName;
    }

    public static void setTeamName(String teamName) {
        ChatConst.teamName = teamName;
    }

    public static int getVipLevel() {
        return vipLevel;
    }

    public static void setVipLevel(int vipLevel) {
        ChatConst.vipLevel = vipLevel;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        ChatConst.channel = channel;
    }

    public static ChatBubble getGmBubble() {
        return gmBubble;
    }

    public static void setGmBubble(ChatBubble gmBubble) {
        ChatConst.gmBubble = gmBubble;
    }

    public static ChatBubble getUserBubble() {
        return userBubble;
    }

    public static void setUserBubble(ChatBubble userBubble) {
        ChatConst.userBubble = userBubble;
    }
}
