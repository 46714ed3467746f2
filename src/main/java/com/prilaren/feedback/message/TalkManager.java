/*
 * Runs one feedback conversation through a single shared instance, reporting every outcome to one
 * TalkListener. init restores the saved question state through LitePal's DataSupport, and
 * fetchAutoReplies loads the auto-reply script. sendNextAutoReply then walks that script one reply
 * per call. Auto replies are queued in pendingMessages and synced to MessageManager in batches,
 * while user texts are sent one by one. clearState drops the listener and the queue and saves the
 * state on a new thread, where loadQuestionState reads it back on the next init.
 */
package com.prilaren.feedback.message;

import android.text.TextUtils;

import com.prilaren.feedback.FeedbackManager;
import com.prilaren.feedback.http.response.AppAutoReply;
import com.prilaren.feedback.http.response.AppQuesTypeReply;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.message.f.AutoReplyCallback;
import com.prilaren.feedback.message.f.HistoryCallback;
import com.prilaren.feedback.message.f.ResultCallback;
import com.prilaren.feedback.message.f.SolveCallback;

import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TalkManager {
    private static final String TAG = "TalkManager";


    /**
     * Null until init, selectQuestion, markSolved or markWaitingReply creates it.
     */
    private QuestionState questionState;

    /**
     * Index of the next auto reply to show. saveState stores it in questionState and
     * loadQuestionState restores it.
     */
    private int replyIndex;

    // callback
    private TalkListener listener;

    // auto reply
    private AutoReplyResponse autoReplyResponse;

    // messages waiting to be synced
    private LinkedList<Message> pendingMessages = new LinkedList<>();

    /**
     * The holder class is initialised on the first call, which creates the single instance lazily;
     * JVM class initialisation makes this thread-safe.
     */
    public static TalkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Finds the first question-type reply whose quesId equals the question's qid and inserts its
     * text for the current edition at index 1 of the auto-reply list, making it the second reply
     * in the script. An empty text inserts nothing.
     */
    private void appendAutoReply(AppQuestion question) {
        if (question == null || autoReplyResponse == null || autoReplyResponse.autoRepliesIsNull() || autoReplyResponse.questionTypeRepliesIsNull())
            return;
        List<AppAutoReply> autoReplies = autoReplyResponse.autoReplys;
        for (AppQuesTypeReply reply : autoReplyResponse.appQuesTypeReplies) {
            if (reply.getQuesId().equals(question.qid)) {
                String replyContent = reply.getReplyContent(FeedbackManager.edition);
                if (TextUtils.isEmpty(replyContent)) {
                    return;
                }
                AppAutoReply autoReply = new AppAutoReply();
                // Both content fields get the same text, so the reply reads the same whichever
                // field is used.
                autoReply.eContent = replyContent;
                autoReply.cContent = replyContent;
                autoReplies.add(1, autoReply);
                break;
            }
        }
    }

    private void notifyMessagesLoaded() {
        List<Message> messages = MessageManager.getInstance().getMessages();
        if (listener != null) {
            listener.onMessagesLoaded(messages);
        }
    }

    /**
     * Restores the last saved state row, or starts a fresh one with no question and reply id -1,
     * so hasRepliedSince returns false for any time of 0 or more.
     */
    private void loadQuestionState() {
        questionState = DataSupport.findLast(QuestionState.class);
        if (questionState == null) {
            questionState = new QuestionState();
            questionState.setLastQuestion(null);
            questionState.setLastReplyMsgId(-1);
        } else {
            questionState.getLastQuestion();
        }
        replyIndex = questionState.getLastReplyIndex();
    }

    private void detachListener() {
        listener = null;
    }

    private void notifyMessageReceived(Message message) {
        if (listener != null) {
            listener.onMessageAdded(message);
        }
    }

    /**
     * All stored rows are deleted first, so at most one row exists, and that row is the one
     * findLast in loadQuestionState reads back.
     */
    private void saveState() {
        DataSupport.deleteAll(QuestionState.class);
        if (questionState != null) {
            questionState.clearSavedState();
            questionState.setLastReplyIndex(replyIndex);
            boolean saved = questionState.save();
            String log = "questionState save=" + saved;
        }
    }

    public interface TalkListener {
        void onSuccess();

        void onMessageAdded(Message message);

        void onAutoReplyLoaded();

        void onMessagesLoaded(List<Message> messages);

        void onSolveConfirmed();

        void onNoAutoReply();

        void onMessageSendFailed(Message message);

        void onHistoryEmpty();

        void onHistoryLoaded(long msgId, List<Message> history);
    }

    /**
     * Without intercept, the message is shown at once and marked as shown, but it stays queued for
     * a later flush. With intercept, the whole queue is synced now, and the listener sees queued
     * messages that were never shown only if that sync fails.
     */
    private void addMessage(Message message, boolean intercept) {
        pendingMessages.add(message);
        if (!intercept) {
            if (listener != null) {
                listener.onMessageAdded(message);
            }
            message.setShowed(true);
        } else {
            flushPending(null);
        }
    }

    /**
     * The queue is copied and then emptied before the asynchronous sync, so messages added
     * meanwhile go into a later flush. The caller's callback runs first, even when no listener is
     * set. On failure, only messages never shown reach the listener, so rows already shown are not
     * added twice.
     */
    private void flushPending(final ResultCallback callback) {
        final List<Message> tempList = new LinkedList<>();
        tempList.addAll(pendingMessages);
        pendingMessages.clear();
        MessageManager.getInstance().syncMessages(tempList, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (callback != null) callback.onResult(success);
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    for (Message message : tempList) {
                        if (!message.isShowed()) {
                            listener.onMessageAdded(message);
                        }
                    }
                }
            }
        });
    }

    private void sendMessage(Message message, ResultCallback callback) {
        // Needs questionState, which init sets; each sent message carries the current question id.
        message.setQid(questionState.getQid());
        MessageManager.getInstance().sendMessage(message, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (listener != null) {
                    if (success) {
                        listener.onSuccess();
                    } else {
                        listener.onMessageSendFailed(message);
                    }
                }
                // Here the listener is told before the caller's callback, the reverse of the order
                // in flushPending.
                if (callback != null) callback.onResult(success);
            }
        });
    }

    /**
     * On success, clears the question, marks it solved, records msgId as the last reply id and
     * sets the reply index back to 0. On failure, the listener gets onSuccess instead of
     * onSolveConfirmed.
     */
    public void markSolved(final long msgId) {
        if (questionState == null) {
            questionState = new QuestionState();
        }
        MessageManager.getInstance().markSolved(msgId, new SolveCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    questionState.setLastQuestion(null);
                    questionState.setState(QuestionState.STATE_YES);
                    questionState.setLastReplyMsgId(msgId);
                    questionState.setLastReplyIndex(0);
                    replyIndex = 0;
                    if (listener != null) {
                        listener.onSolveConfirmed();
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }
        });
    }


    // methods
    public void setListener(TalkListener listener) {
        this.listener = listener;
    }

    /**
     * Needs questionState from init. Starting again at index 0 also sends the option list again.
     */
    public void restart() {
        replyIndex = 0;
        questionState.setLastReplyIndex(0);
        sendNextAutoReply();
    }

    public void sendUserText(String text) {
        sendText(text, null);
    }

    public void sendText(String text, ResultCallback callback) {
        Message userTextMessage = Message.createUserTextMessage(text);
        sendMessage(userTextMessage, callback);
    }

    public void selectQuestion(final AppQuestion question, final ResultCallback callback) {
        if (question == null) {
            return;
        }
        // The question is sent as user text only after the pending flush succeeds; a failed flush
        // is reported to the callback. The auto reply is added to the list at once, before the
        // flush returns.
        flushPending(new ResultCallback() {
            @Override
            public void onResult(final boolean success) {
                if (!success) {
                    if (callback != null) callback.onResult(false);
                    return;
                }
                questionState = (questionState == null) ? new QuestionState() : questionState;
                questionState.setLastQuestion(question);
                questionState.setState(QuestionState.STATE_UNTREATED);
                sendText(question.getContent(), callback);
            }
        });
        appendAutoReply(question);
    }

    /**
     * Clamps replyIndex into 0..size-1, shows that reply and then moves the index forward. With 3
     * replies: index 0 shows reply 0, index 1 shows reply 1, and index 5 is clamped to 2, so reply
     * 2 is shown again on each later call. An index of -1 becomes 0.
     */
    public void sendNextAutoReply() {
        if (autoReplyResponse == null || autoReplyResponse.autoRepliesIsNull()) {
            if (listener != null) {
                listener.onNoAutoReply();
            }
            return;
        }
        replyIndex = Math.max(0, replyIndex);
        int currentIndex = Math.min(autoReplyResponse.autoReplys.size() - 1, replyIndex);
        replyIndex = currentIndex;
        List<AppAutoReply> autoReplies = autoReplyResponse.autoReplys;
        replyIndex += 1;
        Message autoReplyTextMessage = Message.createAutoReplyTextMessage(autoReplies.get(currentIndex).getReplyContent());
        // replyIndex is 1 only right after reply 0 is shown. That first reply is shown without a
        // sync, and the question options follow it.
        if (replyIndex == 1) {
            addMessage(autoReplyTextMessage, false);
            sendOptionMessage();
        } else {
            addMessage(autoReplyTextMessage, true);
        }
    }


    /**
     * The listener and the queue are dropped at once, so queued messages that were never synced
     * are lost.
     */
    public void clearState() {
        detachListener();
        pendingMessages.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveState();
            }
        }).start();
    }

    /**
     * Must run before restart, sendText or selectQuestion's send, which read questionState without
     * a null check.
     */
    public void init() {
        loadQuestionState();
        notifyMessagesLoaded();
    }

    // helpers
    public boolean isSolved() {
        return questionState != null && questionState.isSolved();
    }

    /**
     * markWaitingReply stores a timestamp in the last reply id, so a time can be compared with it;
     * with an id of 1000, a time of 900 gives true and 1100 gives false.
     */
    public boolean hasRepliedSince(long timeMills) {
        return questionState != null && questionState.getLastReplyMsgId() >= timeMills;
    }

    /**
     * A failed or empty fetch keeps any response loaded earlier.
     */
    public void fetchAutoReplies() {
        MessageManager.getInstance().fetchAutoReplies(new AutoReplyCallback() {
            @Override
            public void onResult(boolean failed, AutoReplyResponse response) {
                if (failed || response == null) {
                    if (listener != null) {
                        listener.onNoAutoReply();
                    }
                } else {
                    autoReplyResponse = response;
                    if (listener != null) {
                        listener.onAutoReplyLoaded();
                    }
                }
            }
        });
    }

    public void fetchHistory(final long msgId) {
        MessageManager.getInstance().fetchHistory(msgId, new HistoryCallback() {
            @Override
            public void onResult(boolean failed, boolean hasNextPage, List<Message> messages) {
                if (failed || messages == null) {
                    if (listener != null) {
                        listener.onHistoryEmpty();
                    }
                } else {
                    if (listener != null) {
                        listener.onHistoryLoaded(msgId, messages);
                    }
                }
            }
        });
    }

    /**
     * Needs autoReplyResponse to be loaded. The option message goes straight to the listener and
     * is never queued or synced.
     */
    public void sendOptionMessage() {
        Message optionMessage = Message.createOptionMessage(autoReplyResponse.questions);
        notifyMessageReceived(optionMessage);
    }


    /**
     * Queued with intercept, so it is synced at once together with everything already pending.
     */
    public void sendAutoReplyText(String text) {
        addMessage(Message.createAutoReplyTextMessage(text), true);
    }

    /**
     * Kept in memory only until saveState runs; the timestamp becomes the last reply id that
     * hasRepliedSince compares against.
     */
    public void markWaitingReply(long timestamp) {
        if (questionState == null) {
            questionState = new QuestionState();
        }
        questionState.setLastReplyMsgId(timestamp);
        questionState.setState(QuestionState.STATE_NO);
    }


    /**
     * No one should create TalkManager instance  except SingletonHolder
     */
    private TalkManager() {
    }

    private static class SingletonHolder {
        private static final TalkManager INSTANCE = new TalkManager();
    }
}
