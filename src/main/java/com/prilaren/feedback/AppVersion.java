package com.prilaren.feedback;

/**
 * The app edition: Google Play or the China build. It picks the auto-reply texts.
 */
public enum AppVersion {
    VERSION_GP,
    VERSION_CN
}
