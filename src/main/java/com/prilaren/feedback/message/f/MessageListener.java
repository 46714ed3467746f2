package com.prilaren.feedback.message.f;

/**
 * Registered through FeedbackManager.addListener; the feedback code calls no method on it.
 */
public interface MessageListener {
}
