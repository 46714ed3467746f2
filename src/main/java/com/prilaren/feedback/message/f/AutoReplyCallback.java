/*
 * Receives fetchAutoReplies' result; failed is true exactly when response is null.
 */
package com.prilaren.feedback.message.f;

import com.prilaren.feedback.http.response.AutoReplyResponse;

public interface AutoReplyCallback {
    void onResult(boolean failed, AutoReplyResponse response);
}
