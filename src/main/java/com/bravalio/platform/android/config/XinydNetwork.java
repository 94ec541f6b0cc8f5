/*
 * Sends a form-encoded POST to the platform and wraps the answer in CommonResult.
 * makeApiRequestLoadBalance copies the caller's params, adds game and player ids and encodes the
 * form. It posts with 15-second connect and read timeouts, reads the body through
 * XinydFileUtils.readBody and parses it. Any exception on the way becomes a failed result, so
 * callers check isSuccess rather than catch.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Calls to the platform's HTTP API; synchronous, for worker threads. */
public class XinydNetwork {
    private static final int TIMEOUT_MS = 15000;

    /**
     * POSTs the params, with the game and player added, to Constant.platformURL + api as a
     * form. A failed connection gives a failed result.
     */
    public static CommonResult makeApiRequestLoadBalance(HashMap<String, String> params, String api) {
        // Copying leaves the caller's map unchanged. game_id and player_id overwrite any keys of
        // the same name the caller passed.
        HashMap<String, String> all = new HashMap<>(params);
        all.put("game_id", String.valueOf(Constant.gameID));
        all.put("player_id", Constant.currentPlayerID);
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : all.entrySet()) {
                // Null values are dropped from the form. A null Constant.currentPlayerID, for
                // example, means player_id is not sent.
                if (param.getValue() == null) {
                    continue;
                }
                // '&' goes before every pair except the first. HashMap iteration order is
                // unspecified, so the order of pairs can vary.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(Constant.platformURL + api).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
                return CommonResult.parseCommonResult(api, XinydFileUtils.readBody(connection));
            } finally {
                // The connection is released after the body is read, and also when writing or
                // reading throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            // A failure here carries the exception text as its message and an empty raw body.
            return CommonResult.failed(api, e.toString(), "");
        }
    }
}
