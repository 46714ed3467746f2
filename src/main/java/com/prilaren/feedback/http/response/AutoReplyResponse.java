/*
 * Plain holder of three lists filled from a server response; the two checks report whether a list
 * is absent, which is not the same as empty.
 */
package com.prilaren.feedback.http.response;

import java.util.List;

/**
 * The feedback server's auto-reply set: the greeting replies, the question types offered as
 * options, and the reply for each question type.
 */
public class AutoReplyResponse {
    public List<AppAutoReply> autoReplys;
    public List<AppQuestion> questions;
    public List<AppQuesTypeReply> appQuesTypeReplies;

    public boolean autoRepliesIsNull() {
        return autoReplys == null;
    }

    public boolean questionTypeRepliesIsNull() {
        return appQuesTypeReplies == null;
    }
}
