// A stand-in of the platform's HTTP API that the customer-service chat calls, for runs and tests.
// It is not shipped in the plug-in.
package com.bravalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the chat's POST calls (form-encoded, with game_id and player_id on every call) with
 * {"code":0,"msg":"ok","data":{...}}, or {"code":non-zero,"msg":reason} on an error, always with
 * HTTP 200. A conversation is keyed by game_id + player_id and is seeded with the data file's
 * "history" when it is first used. Message ids come from one counter that starts at 1.
 */
public class PlatformServer {
    private static final int PAGE_SIZE = 20;
    private static final int CODE_UNKNOWN_API = 1;
    private static final int CODE_BAD_FIELD = 2;
    private static final String[] PAYLOADS = {"img_message", "storyline_message", "question_answer_message",
            "judgement_message", "share_message", "form_answer_message", "ref_message",
            "storyline_reply_message", "question_answer_ask_message"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject data;
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private long lastMsgId = 0;

    private static class Conversation {
        String status;
        final List<JSONObject> messages = new ArrayList<>();
    }

    /** A request that cannot be answered: becomes {"code":code,"msg":message}. */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private PlatformServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
        this.executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static PlatformServer start(int port, File dataFile) {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            PlatformServer platform = new PlatformServer(http, data);
            http.start();
            return platform;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- helpers for tests ----

    /** Numbers and stores a GM message; a "status" in it becomes the conversation's status. */
    public synchronized void addGmMessage(String gameId, String playerId, JSONObject message) {
        try {
            Conversation conversation = conversation(gameId, playerId);
            JSONObject gm = copy(message);
            gm.put("sender", "gm");
            if (gm.has("status")) {
                conversation.status = gm.getString("status");
            }
            append(conversation, gm);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of the stored conversation in id order (empty when there is none). */
    public synchronized List<JSONObject> messages(String gameId, String playerId) {
        Conversation conversation = conversations.get(gameId + "/" + playerId);
        return copies(conversation == null ? new ArrayList<>() : conversation.messages);
    }

    /** The feedback received, each {msg_id, feedback_result}. */
    public synchronized List<JSONObject> feedback() {
        return copies(feedback);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String api = path.startsWith("/") ? path.substring(1) : path;
            if ("GET".equals(exchange.getRequestMethod())) {
                serveUpload(exchange, api);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String answer;
            synchronized (this) {
                try {
                    if (api.equals("apis/sdk/upload_chat_img")) {
                        answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).toString();
                    } else {
                        answer = call(api, parseForm(new String(body, StandardCharsets.UTF_8))).toString();
                    }
                } catch (Failure e) {
                    answer = error(e.code, e.getMessage()).toString();
                } catch (JSONException | RuntimeException e) {
                    answer = error(CODE_BAD_FIELD, "bad request: " + e.getMessage()).toString();
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveUpload(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        if (path.startsWith("uploads/")) {
            synchronized (this) {
                bytes = uploads.get(path.substring("uploads/".length()));
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", data);
        return answer;
    }

    private static JSONObject error(int code, String reason) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("code", code);
            answer.put("msg", reason == null ? "error" : reason);
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the API; called with the lock held ----

    /** The whole answer to one call. */
    private JSONObject call(String api, Map<String, String> p) throws Failure, JSONException {
        switch (api) {
            case "gm/recv_msg":
                return ok(recvMsg(conversation(p), p));
            case "gm/recv_mock_msg":
                return ok(recvMockMsg(conversation(p), p));
            case "gm/send_msg":
                return ok(sendMsg(conversation(p), p));
            case "gm/mark_msg":
                return ok(markMsg(conversation(p), p));
            case "gm/send_feedback":
                return ok(sendFeedback(conversation(p), p));
            case "gm/get_notice":
                return ok(new JSONObject().put("notice_list", optArray(data, "notices")));
            case "gm/get_qa":
                return ok(getQa(p));
            case "translate_chat_msg":
                return translate(p);
            default:
                throw new Failure(CODE_UNKNOWN_API, "unknown api: " + api);
        }
    }

    private JSONObject recvMsg(Conversation conversation, Map<String, String> p) throws Failure, JSONException {
        long anchor = longParam(p, "msg_id");
        List<JSONObject> page;
        if ("1".equals(p.get("is_start_chat")) && anchor == 0) {
            page = lastPage(between(conversation, 0, Long.MAX_VALUE));
        } else if ("next".equals(p.get("direct"))) {
            page = between(conversation, anchor, Long.MAX_VALUE);
        } else if ("prev".equals(p.get("direct"))) {
            page = lastPage(between(conversation, 0, anchor));
        } else {
            throw new Failure(CODE_BAD_FIELD, "bad direct: " + p.get("direct"));
        }
        return new JSONObject().put("msg_data_list", new JSONArray(page));
    }

    private JSONObject recvMockMsg(Conversation conversation, Map<String, String> p) throws Failure, JSONException {
        long anchor = longParam(p, "msg_id");
        JSONArray mock = optArray(data, "mock_messages");
        for (int i = 0; i < mock.length(); i++) {
            append(conversation, copy(mock.getJSONObject(i)));
        }
        return new JSONObject().put("msg_data_list", new JSONArray(between(conversation, anchor, Long.MAX_VALUE)));
    }

    /** The messages with from < msg_id < to, ascending. */
    private static List<JSONObject> between(Conversation conversation, long from, long to) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject message : conversation.messages) {
            long id = message.optLong("msg_id");
            if (id > from && id < to) {
                result.add(message);
            }
        }
        return result;
    }

    private static List<JSONObject> lastPage(List<JSONObject> messages) {
        return messages.subList(Math.max(0, messages.size() - PAGE_SIZE), messages.size());
    }

    private JSONObject sendMsg(Conversation conversation, Map<String, String> p) throws Failure, JSONException {
        JSONArray sent = new JSONArray(stringParam(p, "msg_data_list"));
        JSONArray ids = new JSONArray();
        List<JSONObject> answers = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject in = sent.getJSONObject(i);
            JSONObject message = new JSONObject().put("sender", "player").put("message", in.optString("message"))
                    .put("msg_format", in.optString("msg_format", "text"));
            for (String key : PAYLOADS) {
                if (in.has(key)) {
                    message.put(key, in.get(key));
                }
            }
            append(conversation, message);
            ids.put(new JSONObject().put("sdk_msg_id", in.optLong("sdk_msg_id"))
                    .put("msg_id", message.getLong("msg_id")).put("send_time", message.getLong("send_time")));
            String answer = null;
            if ("question_answer_ask".equals(message.getString("msg_format"))) {
                answer = answerFor(in.optJSONObject("question_answer_ask_message"));
            } else if ("storyline_new_reply".equals(message.getString("msg_format"))) {
                answer = answerFor(in.optJSONObject("storyline_reply_message"));
            }
            if (answer != null) {
                answers.add(new JSONObject().put("msg_format", "text").put("message", answer).put("show_solved", 0));
            }
        }
        for (JSONObject answer : answers) {
            append(conversation, answer);
        }
        return new JSONObject().put("msg_id_list", ids);
    }

    private JSONObject markMsg(Conversation conversation, Map<String, String> p) throws Failure, JSONException {
        if (!"read".equals(p.get("mark_type"))) {
            throw new Failure(CODE_BAD_FIELD, "bad mark_type: " + p.get("mark_type"));
        }
        JSONArray ids = new JSONArray(stringParam(p, "msg_id_list"));
        for (int i = 0; i < ids.length(); i++) {
            JSONObject message = find(conversation, ids.getLong(i));
            if (message != null) {
                message.put("is_read", 1);
            }
        }
        return new JSONObject();
    }

    private JSONObject sendFeedback(Conversation conversation, Map<String, String> p) throws Failure, JSONException {
        long msgId = longParam(p, "msg_id");
        int result = (int) longParam(p, "feedback_result");
        feedback.add(new JSONObject().put("msg_id", msgId).put("feedback_result", result));
        JSONObject message = find(conversation, msgId);
        if (message != null) {
            if ("feedback_score".equals(message.optString("msg_format"))) {
                JSONObject judgement = message.optJSONObject("judgement_message");
                if (judgement == null) {
                    judgement = new JSONObject();
                    message.put("judgement_message", judgement);
                }
                judgement.put("score", result);
            } else if ((result == 1 || result == 2) && message.optInt("show_solved", -1) != -1) {
                message.put("show_solved", result);
            }
        }
        return new JSONObject();
    }

    private JSONObject getQa(Map<String, String> p) throws Failure, JSONException {
        long clientVersion = longParam(p, "version");
        JSONObject qa = data.optJSONObject("qa");
        int version = qa == null ? 0 : qa.optInt("version");
        JSONArray add = new JSONArray();
        JSONArray delete = new JSONArray();
        if (qa != null && clientVersion < version) {
            JSONArray rows = optArray(qa, "rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                add.put(new JSONObject().put("qa_id", row.getInt("qa_id")).put("question", row.getString("question")));
            }
            JSONArray deleted = optArray(qa, "deleted");
            for (int i = 0; i < deleted.length(); i++) {
                delete.put(new JSONObject().put("qa_id", deleted.getJSONObject(i).getInt("qa_id")));
            }
        }
        return new JSONObject().put("version", version).put("add_qa_list", add).put("delete_qa_list", delete);
    }

    /** The answer carries message_trans both at the top level and in data. */
    private JSONObject translate(Map<String, String> p) throws Failure, JSONException {
        String trans = "[no translation engine: " + stringParam(p, "target_lang") + "] " + stringParam(p, "message");
        JSONObject answer = ok(new JSONObject().put("index", p.get("index") == null ? "" : p.get("index"))
                .put("message_trans", trans));
        answer.put("message_trans", trans);
        return answer;
    }

    /** Takes the multipart field img_file; the body is read as ISO-8859-1 so chars map to bytes 1:1. */
    private JSONObject upload(String contentType, byte[] body) throws Failure, JSONException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Failure(CODE_BAD_FIELD, "not multipart/form-data");
        }
        String delimiter = "--" + contentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(text.substring(start, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            String fileName = headerValue(headers, "filename=\"");
            if ("img_file".equals(headerValue(headers, "name=\"")) && fileName != null) {
                byte[] bytes = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = (uploads.size() + 1) + "_"
                        + new File(fileName.replace('\\', '/')).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                uploads.put(name, bytes);
                return ok(new JSONObject().put("visit_url", baseUrl() + "uploads/" + name));
            }
            start = next + 2;
        }
        throw new Failure(CODE_BAD_FIELD, "missing img_file");
    }

    /** The quoted value after prefix (e.g. name=") in a part's headers; null when absent. */
    private static String headerValue(String headers, String prefix) {
        int at = (" " + headers.replace(';', ' ')).indexOf(" " + prefix);
        if (at < 0) {
            return null;
        }
        int from = at + prefix.length();
        int end = headers.indexOf('"', from);
        return end < 0 ? null : headers.substring(from, end);
    }

    // ---- state ----

    private Conversation conversation(Map<String, String> p) throws Failure, JSONException {
        return conversation(stringParam(p, "game_id"), stringParam(p, "player_id"));
    }

    /** The conversation, created and seeded with the data file's "history" on first use. */
    private Conversation conversation(String gameId, String playerId) throws JSONException {
        String key = gameId + "/" + playerId;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.status = data.optString("status", "pre-process");
            conversations.put(key, conversation);
            JSONArray history = optArray(data, "history");
            for (int i = 0; i < history.length(); i++) {
                append(conversation, copy(history.getJSONObject(i)));
            }
        }
        return conversation;
    }

    /** Gives the message a fresh id, the current time and status, fills defaults (GM sender) and stores it. */
    private void append(Conversation conversation, JSONObject message) throws JSONException {
        putDefault(message, "sender", "gm");
        boolean fromPlayer = "player".equals(message.optString("sender"));
        message.put("msg_id", ++lastMsgId);
        message.put("send_time", System.currentTimeMillis() / 1000);
        message.put("status", conversation.status);
        putDefault(message, "gm_nickname", fromPlayer ? "" : "Support");
        putDefault(message, "message", "");
        putDefault(message, "msg_format", "text");
        putDefault(message, "is_read", fromPlayer ? 1 : 0);
        putDefault(message, "show_solved", -1);
        conversation.messages.add(message);
    }

    private static void putDefault(JSONObject object, String key, Object value) throws JSONException {
        if (!object.has(key)) {
            object.put(key, value);
        }
    }

    private static JSONObject find(Conversation conversation, long msgId) {
        for (JSONObject message : conversation.messages) {
            if (message.optLong("msg_id") == msgId) {
                return message;
            }
        }
        return null;
    }

    /** The answer to a FAQ row or a storyline option, by the payload's qa_id; null when none. */
    private String answerFor(JSONObject payload) throws JSONException {
        if (payload == null || !payload.has("qa_id")) {
            return null;
        }
        int qaId = payload.optInt("qa_id");
        JSONObject qa = data.optJSONObject("qa");
        JSONArray rows = qa == null ? new JSONArray() : optArray(qa, "rows");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optInt("qa_id") == qaId && row.has("answer")) {
                return row.getString("answer");
            }
        }
        JSONObject storyline = data.optJSONObject("storyline_answers");
        return storyline == null || !storyline.has(String.valueOf(qaId)) ? null : storyline.getString(String.valueOf(qaId));
    }

    private static JSONArray optArray(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static String stringParam(Map<String, String> p, String key) throws Failure {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Failure(CODE_BAD_FIELD, "missing " + key);
        }
        return value;
    }

    private static long longParam(Map<String, String> p, String key) throws Failure {
        String value = stringParam(p, key);
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(CODE_BAD_FIELD, "bad " + key + ": " + value);
        }
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    private static List<JSONObject> copies(List<JSONObject> objects) {
        List<JSONObject> result = new ArrayList<>();
        try {
            for (JSONObject object : objects) {
                result.add(copy(object));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
