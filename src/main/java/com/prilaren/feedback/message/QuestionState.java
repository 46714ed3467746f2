/*
 * Tracks the state of the latest question in the feedback flow and stores it through LitePal
 * together with that question. The AppQuestion is kept out of this table and is loaded lazily from
 * the AppQuestion table. save writes the question back there, replacing the stored question when
 * its qid differs, and clears all stored questions when none is set. state holds one of the three
 * STATE constants and starts at STATE_UNTREATED.
 */
package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AppQuestion;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import java.util.Objects;

public class QuestionState extends DataSupport {
    /**
     * Marked ignored so LitePal does not map the constants to columns.
     */
    @Column(ignore = true)
    public static final int STATE_YES = 1;
    @Column(ignore = true)
    public static final int STATE_NO = 2;
    @Column(ignore = true)
    public static final int STATE_UNTREATED = 0;

    @Column(ignore = true)
    private AppQuestion lastQuestion;
    private int lastReplyIndex = 0;
    private long lastReplyMsgId = -1;
    private int state = STATE_UNTREATED;

    public AppQuestion getLastQuestion() {
        if (lastQuestion == null) {
            // The true argument makes LitePal load the question's associated rows as well.
            lastQuestion = DataSupport.findLast(AppQuestion.class, true);
        }
        return lastQuestion;
    }

    public int getLastReplyIndex() {
        // Does not trigger the lazy load, so it gives 0 until getLastQuestion or setLastQuestion
        // has filled lastQuestion, whatever index was stored.
        if (lastQuestion == null) {
            return 0;
        }
        return lastReplyIndex;
    }

    public long getLastReplyMsgId() {
        return lastReplyMsgId;
    }

    public long getQid() {
        // Also does not load: -1 until a question is in memory.
        return lastQuestion != null ? lastQuestion.qid : -1;
    }

    public int getState() {
        return state;
    }

    public boolean isLastQuestionResolved() {
        return false;
    }

    public boolean isSolved() {
        if (lastQuestion == null) {
            getLastQuestion();
        }
        // Loads the question first; when no question exists at all, the state counts as solved.
        return this.state == STATE_YES || lastQuestion == null;
    }

    public boolean isUntreated() {
        // Unlike isSolved this does not load, so it is true only when a question is already in
        // memory and state is STATE_UNTREATED.
        return state == STATE_UNTREATED && lastQuestion != null;
    }

    @Override
    public boolean save() {
        // Locks on this instance so two saves of the same object cannot interleave deleting the
        // old question and inserting the new one.
        synchronized (this) {
            if (lastQuestion != null) {
                AppQuestion old = DataSupport.findLast(AppQuestion.class);
                // Questions are compared by qid; the same qid keeps the stored row and skips
                // saving again.
                if (old == null || !Objects.equals(old.qid, lastQuestion.qid)) {
                    if (old != null) {
                        old.delete();
                    }
                    // clearSavedState makes LitePal treat the question as unsaved, so save inserts
                    // a new row rather than updating one.
                    lastQuestion.clearSavedState();
                    String log = "lastquestion save=" + lastQuestion.save();
                }
            } else {
                // No question in memory means every stored AppQuestion row is removed before this
                // row is saved.
                DataSupport.deleteAll(AppQuestion.class);
            }
            return super.save();
        }
    }

    public void setLastQuestion(AppQuestion lastQuestion) {
        this.lastQuestion = lastQuestion;
    }

    public void setLastReplyIndex(int lastReplyIndex) {
        this.lastReplyIndex = lastReplyIndex;
    }

    public void setLastReplyMsgId(long lastReplyMsgId) {
        this.lastReplyMsgId = lastReplyMsgId;
    }

    public void setState(int state) {
        this.state = state;
    }
}
