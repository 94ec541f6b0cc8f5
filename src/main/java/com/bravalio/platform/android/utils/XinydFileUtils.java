/*
 * Sends a multipart POST made of text fields followed by one file part, and reads the response
 * body back as UTF-8 text; readBody is public and works with any HttpURLConnection.
 */
package com.bravalio.platform.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class XinydFileUtils {

    /**
     * POSTs params and the file (as fileField) in one request of contentType and returns the
     * answer's body. useCaches goes to the connection.
     */
    public static String uploadFile(String url, File file, HashMap<String, String> params, String fileField,
                                    String contentType, boolean useCaches) throws IOException {
        // A boundary taken from the current time separates the parts; the one in the Content-Type
        // header and the ones in the body must match.
        String boundary = "----xyd" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setUseCaches(useCaches);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType + "; boundary=" + boundary);
            // Each part is "--boundary", its headers, a blank line and then the content; the whole
            // file is read into memory at once.
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(file.toPath()));
                // The closing boundary ends with "--" to mark the end of the body.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The output stream is closed first, which completes the request body before the
            // response is read.
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** The body of the answer, or of the error answer. */
    public static String readBody(HttpURLConnection connection) throws IOException {
        // For codes 400 and above the body is on the error stream, and getInputStream would throw
        // instead.
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getErrorStream can be null when there is no body, which gives an empty string.
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
        }
        return body.toString("UTF-8");
    }
}
