/*
 * Holds the outcome of one platform API call, either parsed from a response body or built directly
 * as a failure with code -1. All fields are final. isSuccess is true only for code 0, and toString
 * joins api, code, message and the raw text.
 */
package com.bravalio.platform.android.config;

import org.json.JSONObject;

/** The platform's answer: {"code":0 on success,"msg":...,"data":{...}}, and the raw text it came as. */
public class CommonResult {
    private final String api;
    private final int code;
    private final String errorMsg;
    private final JSONObject data;
    private final String originalString;

    private CommonResult(String api, int code, String errorMsg, JSONObject data, String originalString) {
        this.api = api;
        this.code = code;
        this.errorMsg = errorMsg;
        this.data = data;
        this.originalString = originalString;
    }

    /** A text that is no such answer gives a failed result. */
    public static CommonResult parseCommonResult(String api, String raw) {
        try {
            JSONObject json = new JSONObject(raw);
            // A missing "code" gives -1, so a body without it counts as failed. A missing "msg"
            // gives an empty string, and "data" is null when it is absent or not an object.
            return new CommonResult(api, json.optInt("code", -1), json.optString("msg"), json.optJSONObject("data"), raw);
        } catch (Exception e) {
            // Any parse exception, for example a body that is not a JSON object, becomes a failure
            // that still keeps the raw text.
            return failed(api, "bad answer: " + e.getMessage(), raw);
        }
    }

    public static CommonResult failed(String api, String errorMsg, String raw) {
        return new CommonResult(api, -1, errorMsg, null, raw);
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public JSONObject getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOriginalString() {
        return originalString;
    }

    @Override
    public String toString() {
        return api + " code=" + code + " msg=" + errorMsg + " " + originalString;
    }
}
