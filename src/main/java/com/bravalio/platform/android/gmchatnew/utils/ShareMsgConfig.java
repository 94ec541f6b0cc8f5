/*
 * Holds share card settings per message type in a static map. initShareMsgConfig fills it from a
 * server JSON array, and getShareResByMessage builds a card for a message type and id from it.
 * Each group has shared fields plus a list of per-id entries, and a lookup fills an entry's empty
 * fields from the shared ones.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.ShareMsgGroup;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareMsgConfig {

    /**
     * Keyed by the group's type string. A later group with the same type replaces an earlier one,
     * and init adds to the map without clearing it.
     */
    private static HashMap<String,ShareMsgGroup> shareMsgGroupHashMap = new HashMap<>();

    /**
     * Reads each group's shared fields from the group object and its entries from res_list; a
     * group without res_list gets an empty list. Missing fields become empty strings, and a
     * missing id becomes 0.
     */
    public static void initShareMsgConfig(JSONArray resArray) {
        try {
            List<ShareMsgGroup> shareMsgGroupList = new ArrayList<>();
            for (int i = 0; i < resArray.length(); i++) {
                // optJSONObject returns null for a non-object entry, which throws on the next
                // call. The catch then ends the whole loop, and groups already stored stay in the
                // map.
                JSONObject resGroupObject = resArray.optJSONObject(i);
                ShareMsgGroup shareMsgGroup = new ShareMsgGroup();
                shareMsgGroup.setType(resGroupObject.optString("type"));
                //共有配置
                ShareMessage groupConfig = new ShareMessage();
                groupConfig.setContent(resGroupObject.optString("content"));
                groupConfig.setBannerBg(resGroupObject.optString("banner_bg"));
                groupConfig.setIcon(resGroupObject.optString("icon"));
                groupConfig.setIconBg(resGroupObject.optString("icon_bg"));
                groupConfig.setTitle(resGroupObject.optString("title"));
                groupConfig.setDesc(resGroupObject.optString("desc"));
                shareMsgGroup.setGroupConfig(groupConfig);

                //单独存放的资源列表
                List<ShareMessage> resConfigList = new ArrayList<>();
                JSONArray resListArray = resGroupObject.optJSONArray("res_list");
                if(resListArray != null) {
                    for (int j = 0; j < resListArray.length(); j++) {
                        JSONObject resObject = resListArray.optJSONObject(j);
                        ShareMessage shareMessage = new ShareMessage();
                        shareMessage.setId(resObject.optInt("id"));
                        shareMessage.setContent(resObject.optString("content"));
                        shareMessage.setBannerBg(resObject.optString("banner_bg"));
                        shareMessage.setIcon(resObject.optString("icon"));
                        shareMessage.setIconBg(resObject.optString("icon_bg"));
                        shareMessage.setTitle(resObject.optString("title"));
                        shareMessage.setDesc(resObject.optString("desc"));
                        resConfigList.add(shareMessage);
                    }
                }
                shareMsgGroup.setResList(resConfigList);
                shareMsgGroupHashMap.put(shareMsgGroup.getType(),shareMsgGroup);
                shareMsgGroupList.add(shareMsgGroup);
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }



    /**
     * Returns null when the type has no group or no entry has the given id.
     */
    public static ShareMessage getShareResByMessage(MsgType msgType, long msgId) {


        String type = msgType.getStrValue();
        ShareMsgGroup shareMsgGroup = shareMsgGroupHashMap.get(type);
        if(shareMsgGroup != null) {
            // These two types use only the shared fields, whatever msgId is.
            if(msgType == MsgType.SHARE_HELP_CENTER || msgType == MsgType.SHARE_INFO_CENTER) {
                //仅仅传公共资源配置
                return new ShareMessage(shareMsgGroup.getGroupConfig());
            } else {
                //寻找匹配msgId的资源配置
                List<ShareMessage> resList = shareMsgGroup.getResList();
                if(resList != null) {
                    for(int i = 0; i < resList.size(); i++) {
                        ShareMessage shareMessage = resList.get(i);
                        // Example: entry 7 has an empty desc, and its group's desc is X. msgId 7
                        // returns a card with desc X and the entry's other fields; msgId 8 returns
                        // null.
                        if(msgId == shareMessage.getId()) {
                            ShareMessage newMessage = new ShareMessage(shareMessage);
                            //找到了，和公共资源配置联合一起
                            ShareMessage groupConfig = shareMsgGroup.getGroupConfig();
                            // Five fields fall back to the group value when empty; the title is
                            // not filled this way.
                            if(TextUtils.isEmpty(shareMessage.getContent())) {
                                newMessage.setContent(groupConfig.getContent());
                            }
                            if(TextUtils.isEmpty(shareMessage.getDesc())) {
                                newMessage.setDesc(groupConfig.getDesc());
                            }
                            if(TextUtils.isEmpty(shareMessage.getIconBg())) {
                                newMessage.setIconBg(groupConfig.getIconBg());
                            }
                            if(TextUtils.isEmpty(shareMessage.getIcon())) {
                                newMessage.setIcon(groupConfig.getIcon());
                            }
                            if(TextUtils.isEmpty(shareMessage.getBannerBg())) {
                                newMessage.setBannerBg(groupConfig.getBannerBg());
                            }

                            return newMessage;
                        }
                    }
                }
            }
        }

        return null;
    }

}
