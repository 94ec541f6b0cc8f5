package com.bravalio.platform.android.database.model;

import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A FAQ row: the question the player can ask, by its qa id.
 */
public class QARepository {
    private int qaId;
    private String question;

    public QARepository() {
    }

    /**
     * The rows of gm/get_qa, each {qa_id, question}; a null array gives an empty list.
     */
    public static ArrayList<QARepository> parseJson(JSONArray qaArray) {
        ArrayList<QARepository> qaList = new ArrayList<>();
        if (qaArray == null) {
            return qaList;
        }
        try {
            for (int i = 0; i < qaArray.length(); i++) {
                JSONObject qaObject = qaArray.getJSONObject(i);
                QARepository qaRepository = new QARepository();
                qaRepository.setQaId(qaObject.getInt("qa_id"));
                qaRepository.setQuestion(qaObject.optString("question"));
                qaList.add(qaRepository);
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return qaList;
    }

    public int getQaId() {
        return qaId;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
