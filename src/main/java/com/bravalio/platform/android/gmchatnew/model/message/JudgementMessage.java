package com.bravalio.platform.android.gmchatnew.model.message;

import org.json.JSONObject;

public class JudgementMessage {
    /** 1-5 stars; 0 while not rated. */
    private int score;

    /**
     * A null object or a missing "score" leaves the message unrated.
     */
    public JudgementMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        score = message.optInt("score", 0);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
