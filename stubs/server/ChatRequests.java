// Backend stand-in: a small working replacement of the app's server, which can't be had here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat with an assistant: assignAssistant, sendText, sendImg (sendImg.html), pullDown, pullUp,
 * getChatHistory, receivemessage. Each consumer's messages are kept per assistant, ordered by msgTime.
 */
final class ChatRequests {
    /** How many messages pullDown and pullUp hand out at a time, and conversations a getChatHistory page holds. */
    static final int PAGE = 20;

    private ChatRequests() {
    }

    static void register(Map<String, Handler> routes, Backend state) {
        routes.put("assignAssistant", request -> assignAssistant(state, request));
        routes.put("sendText", request -> sendText(state, request));
        routes.put("sendImg.html", request -> sendImg(state, request));
        routes.put("pullDown", request -> pullDown(state, request));
        routes.put("pullUp", request -> pullUp(state, request));
        routes.put("getChatHistory", request -> getChatHistory(state, request));
        routes.put("receivemessage", request -> receivemessage(state, request));
    }

    /**
     * §3.25: the consumer's assistant for the doctorId or companyId sent (or for neither), an Assistant.
     * The first time a key is asked for, the next assistant of the table in turn is assigned to it.
     */
    static String assignAssistant(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        String key = request.param("doctorId") != null ? "doctor:" + request.param("doctorId")
                : request.param("companyId") != null ? "company:" + request.param("companyId") : "";
        Map<String, String> assigned = state.chatAssistants.computeIfAbsent(consumer.getString("consumerId"),
                id -> new LinkedHashMap<>());
        String assistantId = assigned.computeIfAbsent(key,
                k -> state.assistants.getJSONObject(assigned.size() % state.assistants.size()).getString("assistantId"));
        return Backend.without(assistant(state, assistantId), "assistantPost").toJSONString();
    }

    /** §3.26: stores the consumer's text under the assistant. */
    static String sendText(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        String text = request.param("sendText");
        if (text == null || assistant(state, request.param("assistantId")) == null) {
            return Backend.FAILURE;
        }
        store(state, consumer, request.param("assistantId"), message(state, request, "txt", text, null));
        return Backend.SUCCESS;
    }

    /** §3.27: keeps the uploaded picture and stores it under the assistant with its URL as msgUrl. */
    static String sendImg(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        byte[] file = request.file("file");
        if (file == null || assistant(state, request.param("assistantId")) == null) {
            return Backend.FAILURE;
        }
        String url = state.storeUpload(request.fileName("file"), file);
        store(state, consumer, request.param("assistantId"), message(state, request, "img", "", url));
        return Backend.SUCCESS;
    }

    /** §3.28: the newest PAGE messages older than minTime, oldest first. */
    static String pullDown(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        long minTime = request.longParam("minTime", Long.MAX_VALUE);
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject message : messages(state, consumer, request.param("assistantId"))) {
            if (message.getLongValue("msgTime") < minTime) {
                older.add(message);
            }
        }
        return content(false, conversation(state, request.param("assistantId"),
                older.subList(Math.max(0, older.size() - PAGE), older.size())));
    }

    /** §3.29: the oldest PAGE messages later than maxTime, oldest first. */
    static String pullUp(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        long maxTime = request.longParam("maxTime", Long.MAX_VALUE);
        List<JSONObject> later = new ArrayList<>();
        for (JSONObject message : messages(state, consumer, request.param("assistantId"))) {
            if (message.getLongValue("msgTime") > maxTime && later.size() < PAGE) {
                later.add(message);
            }
        }
        return content(false, conversation(state, request.param("assistantId"), later));
    }

    /** §3.30: per assistant the text messages holding keyWords, page count of PAGE conversations. */
    static String getChatHistory(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        String key = request.param("keyWords");
        List<JSONObject> hits = new ArrayList<>();
        Map<String, List<JSONObject>> chats = state.chats.getOrDefault(consumer.getString("consumerId"), Map.of());
        for (Map.Entry<String, List<JSONObject>> chat : chats.entrySet()) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject message : chat.getValue()) {
                if (key != null && !key.isEmpty() && message.getString("msgTxt").contains(key)) {
                    found.add(message);
                }
            }
            if (!found.isEmpty()) {
                hits.add(conversation(state, chat.getKey(), found));
            }
        }
        int from = (int) Math.min(hits.size(), Math.max(0, request.longParam("count", 0)) * PAGE);
        return content(false, hits.subList(from, Math.min(hits.size(), from + PAGE)).toArray(new JSONObject[0]));
    }

    /**
     * §3.31: the assistants' messages not yet handed out, each once, with isNew true; else isNew
     * false and one empty conversation, as the app always reads the first.
     */
    static String receivemessage(Backend state, Request request) {
        JSONObject consumer = state.consumerFor(request);
        if (consumer == null) {
            return Backend.RELOGIN;
        }
        Map<String, List<JSONObject>> waiting = state.chatUndelivered.remove(consumer.getString("consumerId"));
        if (waiting == null || waiting.isEmpty()) {
            return content(false, conversation(state, state.assistants.getJSONObject(0).getString("assistantId"), List.of()));
        }
        List<JSONObject> conversations = new ArrayList<>();
        waiting.forEach((assistantId, messages) -> conversations.add(conversation(state, assistantId, messages)));
        return content(true, conversations.toArray(new JSONObject[0]));
    }

    /** Stores an assistant's text to the consumer (isMe false), for receivemessage to hand out once. */
    static void addReply(Backend state, JSONObject consumer, String assistantId, String text) {
        JSONObject message = new JSONObject(true);
        message.put("msgType", "txt");
        message.put("msgTxt", text);
        message.put("msgTime", String.valueOf(state.uniqueTime()));
        message.put("isMe", false);
        store(state, consumer, assistantId, message);
        state.chatUndelivered.computeIfAbsent(consumer.getString("consumerId"), id -> new LinkedHashMap<>())
                .computeIfAbsent(assistantId, id -> new ArrayList<>()).add(message);
    }

    /** A message of the consumer's (isMe true) at the msgTime the app sent. */
    private static JSONObject message(Backend state, Request request, String type, String text, String url) {
        JSONObject message = new JSONObject(true);
        message.put("msgType", type);
        message.put("msgTxt", text);
        if (url != null) {
            message.put("msgUrl", url);
        }
        message.put("msgTime", String.valueOf(request.longParam("msgTime", state.uniqueTime())));
        message.put("isMe", true);
        return message;
    }

    /** Adds the message in msgTime order; a message at a msgTime already stored (a resend) is dropped. */
    private static void store(Backend state, JSONObject consumer, String assistantId, JSONObject message) {
        List<JSONObject> messages = state.chats.computeIfAbsent(consumer.getString("consumerId"), id -> new LinkedHashMap<>())
                .computeIfAbsent(assistantId, id -> new ArrayList<>());
        long time = message.getLongValue("msgTime");
        int at = messages.size();
        while (at > 0 && messages.get(at - 1).getLongValue("msgTime") >= time) {
            if (messages.get(--at).getLongValue("msgTime") == time) {
                return;
            }
        }
        messages.add(at, message);
    }

    private static List<JSONObject> messages(Backend state, JSONObject consumer, String assistantId) {
        return state.chats.getOrDefault(consumer.getString("consumerId"), Map.of()).getOrDefault(assistantId, List.of());
    }

    private static JSONObject assistant(Backend state, String assistantId) {
        return Backend.find(state.assistants, "assistantId", assistantId);
    }

    /** A ChatConversation: the assistant's id, name, icon and post, and the messages. */
    private static JSONObject conversation(Backend state, String assistantId, List<JSONObject> messages) {
        JSONObject assistant = assistant(state, assistantId);
        JSONObject conversation = new JSONObject(true);
        conversation.put("assistantId", assistantId);
        if (assistant != null) {
            conversation.put("assistantName", assistant.getString("assistantName"));
            conversation.put("assistantIcon", assistant.getString("assistantIcon"));
            conversation.put("assistantPost", assistant.getString("assistantPost"));
        }
        conversation.put("msgList", new JSONArray(new ArrayList<>(messages)));
        return conversation;
    }

    /** A ChatContent. */
    private static String content(boolean isNew, JSONObject... conversations) {
        JSONObject reply = new JSONObject(true);
        reply.put("isNew", isNew);
        reply.put("content", new JSONArray(List.of((Object[]) conversations)));
        return reply.toJSONString();
    }
}
