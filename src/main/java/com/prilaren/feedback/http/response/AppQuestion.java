package com.prilaren.feedback.http.response;

import org.litepal.crud.DataSupport;

/**
 * A question type the user can pick in the feedback chat; the last picked one is stored.
 */
public class AppQuestion extends DataSupport {
    /**
     * DataSupport makes this a LitePal table. qid is a separate column from LitePal's own row id.
     */
    public long qid;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
