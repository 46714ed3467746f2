/*
 * Receives whether sync or send succeeded; successful messages are already saved locally.
 */
package com.prilaren.feedback.message.f;

public interface ResultCallback {
    void onResult(boolean success);
}
