/*
 * Receives whether the server accepted marking the message as solved.
 */
package com.prilaren.feedback.message.f;

public interface SolveCallback {
    void onResult(boolean success);
}
