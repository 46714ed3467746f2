/*
 * Receives a history page; failed means no list, an empty list means no further page.
 */
package com.prilaren.feedback.message.f;

import com.prilaren.feedback.message.Message;

import java.util.List;

public interface HistoryCallback {
    void onResult(boolean failed, boolean hasNextPage, List<Message> messages);
}
