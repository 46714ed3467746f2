/*
 * Every public request goes through post, which puts shopId, the edition name and the call's own
 * payload into one JSON map, sends it encrypted through PostMan, and reduces the answer to a
 * success flag plus the body text. Each caller then reads that flag its own way: sync and send
 * save locally, while history and auto-replies parse the body as JSON. init must run first, or
 * shopId stays null in every request map.
 */
package com.prilaren.feedback.message;

import androidx.annotation.NonNull;

import com.garviria.animatedstory.util.analysislog.PostMan;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.message.f.AutoReplyCallback;
import com.prilaren.feedback.message.f.HistoryCallback;
import com.prilaren.feedback.message.f.MessageListener;
import com.prilaren.feedback.message.f.ResultCallback;
import com.prilaren.feedback.message.f.SolveCallback;
import com.prilaren.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

/**
 * Client of the feedback server plus the local message store. Messages the server accepted are
 * saved, and getMessages reads them back. The server is not part of this tree; the paths below are
 * this client's own. Every callback runs on an OkHttp thread.
 */
public class MessageManager {

    /**
     * Each request path is appended to this base, so post("sync", ...) targets FEEDBACK_URL +
     * "sync".
     */
    private static final String FEEDBACK_URL = "https://feedback.example/feedback/";

    private String shopId;
    private final List<MessageListener> listeners = new ArrayList<>();

    private MessageManager() {
    }

    /**
     * InstanceHolder is loaded on the first call, and the JVM's class initialisation creates the
     * single instance exactly once, even with concurrent first calls.
     */
    public static MessageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(String shopId) {
        this.shopId = shopId;
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /**
     * Reads stored Message rows from the local database without asking the server; syncMessages
     * and sendMessage add rows only after the server accepted them.
     */
    public List<Message> getMessages() {
        return DataSupport.findAll(Message.class);
    }

    public void syncMessages(final List<Message> messages, final ResultCallback callback) {
        post("sync", messages, new BodyCallback() {
            @Override
            public void onBody(boolean success, String body) {
                // Saving comes after the server's success and before the callback, so a failed
                // sync stores nothing and the callback already sees the saved rows.
                if (success) {
                    for (Message message : messages) {
                        message.save();
                    }
                }
                callback.onResult(success);
            }
        });
    }

    public void sendMessage(final Message message, final ResultCallback callback) {
        post("send", message, new BodyCallback() {
            @Override
            public void onBody(boolean success, String body) {
                if (success) {
                    message.save();
                }
                callback.onResult(success);
            }
        });
    }

    public void markSolved(long msgId, final SolveCallback callback) {
        post("solve", msgId, new BodyCallback() {
            @Override
            public void onBody(boolean success, String body) {
                callback.onResult(success);
            }
        });
    }

    public void fetchAutoReplies(final AutoReplyCallback callback) {
        post("autoReplies", null, new BodyCallback() {
            @Override
            public void onBody(boolean success, String body) {
                // A null parse result counts as failure, so failed is true both for a failed
                // request and for an unreadable body.
                AutoReplyResponse response = success ? JsonUtil.fromJson(body, AutoReplyResponse.class) : null;
                callback.onResult(response == null, response);
            }
        });
    }

    /**
     * msgId 0 asks for the newest page; any other id asks for the page before that message.
     */
    public void fetchHistory(long msgId, final HistoryCallback callback) {
        post("history", msgId, new BodyCallback() {
            @Override
            public void onBody(boolean success, String body) {
                List<Message> messages = success ? JsonUtil.fromJsonWithParams(body, ArrayList.class, Message.class) : null;
                // hasNextPage is true for any non-empty page; an empty list gives failed false and
                // hasNextPage false, which ends paging.
                callback.onResult(messages == null, messages != null && !messages.isEmpty(), messages);
            }
        });
    }

    private void post(String path, Object content, final BodyCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("shopId", shopId);
        // FeedbackManager.edition must be set before any request, since name() is called on it
        // here.
        data.put("edition", FeedbackManager.edition.name());
        data.put("content", content);
        PostMan.getInstance().asynPostEncrypt(FEEDBACK_URL + path, JsonUtil.toJson(data), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onBody(false, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body = null;
                ResponseBody responseBody = response.body();
                try {
                    if (responseBody != null) {
                        // string() reads the body once; a read error reports failure and returns,
                        // so the callback runs only once per request.
                        body = responseBody.string();
                    }
                } catch (IOException e) {
                    callback.onBody(false, null);
                    return;
                }
                // Success needs both a 2xx code and a body; on other codes the body is still
                // passed, but with success false.
                callback.onBody(response.isSuccessful() && body != null, body);
            }
        });
    }

    private interface BodyCallback {
        void onBody(boolean success, String body);
    }

    private static class InstanceHolder {
        private static final MessageManager INSTANCE = new MessageManager();
    }
}
