/*
 * Holds a form identifier and converts it to and from a JSON object with a single "form_id" key.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class FormAnswerMessage {
    private long formId;

    public FormAnswerMessage(long id) {
        formId = id;
    }

    public void setFormId(long id) {
        formId = id;
    }

    public long getFormId() {
        return formId;
    }

    /**
     * A null object leaves formId at its default 0, and a missing or non-numeric "form_id" also
     * gives 0, so 0 cannot tell these cases apart.
     */
    public FormAnswerMessage(JSONObject message) {
        if (message == null) {
            return;
        }

        setFormId(message.optLong("form_id", 0));
    }
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception is logged and the object built so far is returned.
            jsonObject.put("form_id", getFormId());
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
        return jsonObject;
    }

}
