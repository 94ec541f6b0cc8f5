/*
 * Holds one notice parsed from a JSON array of objects with notice_id, title and message.
 * parseJson builds the list and is the only place fields are set; the getters read them.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One notice of gm/get_notice: {notice_id, title, message}.
 */
public class NoticeModel {
    private int noticeId;
    private String title;
    private String message;

    /**
     * A null array gives an empty list; an entry that is no object is skipped.
     */
    public static ArrayList<NoticeModel> parseJson(JSONArray noticeArray) {
        ArrayList<NoticeModel> noticeList = new ArrayList<>();
        if (noticeArray == null) {
            return noticeList;
        }
        try {
            for (int i = 0; i < noticeArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, which is skipped
                // instead of ending the loop.
                JSONObject noticeObject = noticeArray.optJSONObject(i);
                if (noticeObject == null) {
                    continue;
                }
                NoticeModel noticeModel = new NoticeModel();
                // Missing keys give 0 for the id and an empty string for title and message.
                noticeModel.noticeId = noticeObject.optInt("notice_id");
                noticeModel.title = noticeObject.optString("title");
                noticeModel.message = noticeObject.optString("message");
                noticeList.add(noticeModel);
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return noticeList;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
