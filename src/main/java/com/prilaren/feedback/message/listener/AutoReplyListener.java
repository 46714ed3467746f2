/*
 * Callback that receives an auto-reply response along with a boolean flag.
 */
package com.prilaren.feedback.message.listener;

import com.prilaren.feedback.http.response.AutoReplyResponse;

public interface AutoReplyListener
{
    void onAutoReply(boolean ai, AutoReplyResponse response);

}
