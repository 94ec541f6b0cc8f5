/*
 * Reads a list of question entries from a JSON object's "qa_list" array into QARepository objects
 * holding an id and question text. Other code reads the list through getQaLists.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorylineMessage {
    private List<QARepository> qaLists;

    public List<QARepository> getQaLists() {
        return qaLists;
    }

    public void setQaLists(List<QARepository> list) {
        this.qaLists = list;
    }

    /**
     * Uses strict getters, so a missing array, a missing "qa_id" or "content" key, a mistyped
     * value or a null object throws. The exception is logged, and because setQaLists runs only
     * after the loop, the partial list is discarded and qaLists stays null.
     */
    public StorylineMessage(JSONObject storylineMessageObj) {
        try {
            JSONArray qaList = storylineMessageObj.getJSONArray("qa_list");
            List<QARepository> parsedQaList = new ArrayList<>();
            for (int i = 0; i < qaList.length(); i++) {
                JSONObject qa = qaList.getJSONObject(i);
                int qaId = qa.getInt("qa_id");
                String question = qa.getString("content");
                QARepository qaRepository = new QARepository();
                qaRepository.setQaId(qaId);
                qaRepository.setQuestion(question);
                parsedQaList.add(qaRepository);
            }
            setQaLists(parsedQaList);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }
}
