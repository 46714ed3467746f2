/*
 * Holds one reply record: three reply texts plus three ids, filled and read through plain
 * accessors, with getReplyContent choosing which text to show.
 */
package com.prilaren.feedback.http.response;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.feedback.AppVersion;

import java.util.Locale;

public class AppQuesTypeReply {
    private String cnReply;
    private String gpReply;
    private String gpReplyCn;
    private Long appId;
    private Long qtrId;
    private Long quesId;

    public Long getAppId() {
        return appId;
    }

    public String getCnReply() {
        return cnReply;
    }

    public String getGpReply() {
        return gpReply;
    }

    public String getGpReplyCn() {
        return gpReplyCn;
    }

    public Long getQtrId() {
        return qtrId;
    }

    public Long getQuesId() {
        return quesId;
    }

    /**
     * Kept out of Jackson processing, since this is a choice made at read time rather than a
     * stored field.
     */
    @JsonIgnore
    public String getReplyContent(AppVersion appVersion) {
        // For VERSION_CN the Chinese reply is returned whatever the device locale is.
        if (appVersion == AppVersion.VERSION_CN) {
            return getCnReply();
        } else {
            // For any other version the default locale decides: language "zh" gives gpReplyCn,
            // anything else such as "en" gives gpReply, and a null field is returned unchanged.
            boolean isCN = Locale.getDefault().getLanguage().equals("zh");
            if (isCN) {
                return getGpReplyCn();
            }
            return getGpReply();
        }
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCnReply(String cnReply) {
        this.cnReply = cnReply;
    }

    public void setGpReply(String gpReply) {
        this.gpReply = gpReply;
    }

    public void setGpReplyCn(String gpReplyCn) {
        this.gpReplyCn = gpReplyCn;
    }

    public void setQtrId(Long qtrId) {
        this.qtrId = qtrId;
    }

    public void setQuesId(Long quesId) {
        this.quesId = quesId;
    }
}
