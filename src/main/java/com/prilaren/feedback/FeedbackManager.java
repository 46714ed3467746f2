/*
 * Entry point for a host app, as a lazily created singleton. init stores the app edition in a
 * static field and passes the shop id to MessageManager. addListener forwards listeners to
 * MessageManager, and openFeedback launches FeedbackActivity.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;

import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.f.MessageListener;

public class FeedbackManager {

    /**
     * Public and static, so other classes can read the edition that init sets. Before init it
     * holds VERSION_GP.
     */
    public static AppVersion edition = AppVersion.VERSION_GP;

    private FeedbackManager() {
    }

    public static FeedbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(String shopId,AppVersion version) {
        edition = version;
        MessageManager.getInstance().init(shopId);
    }

    public void addListener(MessageListener listener) {
        MessageManager.getInstance().addListener(listener);
    }

    public void openFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance at that point.
     */
    private static class InstanceHolder {
        private final static FeedbackManager INSTANCE = new FeedbackManager();
    }
}
