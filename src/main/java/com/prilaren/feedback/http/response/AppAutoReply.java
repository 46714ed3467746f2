package com.prilaren.feedback.http.response;

import java.util.Locale;

/**
 * One automatic reply of the feedback chat, in English and Chinese.
 */
public class AppAutoReply {
    public String eContent;
    public String cContent;

    /**
     * The Chinese text on a Chinese device, the English one elsewhere.
     */
    public String getReplyContent() {
        // Matches every Chinese locale, zh_TW included. Any other language gets eContent, even
        // when it is null.
        boolean isCN = Locale.getDefault().getLanguage().equals("zh");
        return isCN ? cContent : eContent;
    }
}
