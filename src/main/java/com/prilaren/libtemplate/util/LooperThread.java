/*
 * Runs an Android Looper on its own thread and executes each message whose obj is a Runnable.
 * Every send method wraps its work in a send task; while the handler does not exist yet, the task
 * is parked in pendingTasks and replayed in order once run creates it. The variants differ in
 * queue handling: post clears the whole queue first, postReplacing clears only its what, and the
 * others append, jump to the front or delay.
 */
package com.prilaren.libtemplate.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LooperThread extends Thread {
    private static final int MSG_RUN = 0;
    /**
     * volatile so senders on other threads see the handler as soon as run assigns it.
     */
    private volatile Handler handler;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public LooperThread(String name) {
        super(name);
    }

    public void removeAllCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops every queued message and callback before sending, so this runnable is the only one
     * left pending; it uses MSG_RUN like postDefault.
     */
    public void post(Runnable runnable) {
        Runnable sendTask = () -> {
            handler.removeCallbacksAndMessages(null);
            Message message = handler.obtainMessage(MSG_RUN);
            message.obj = runnable;
            handler.sendMessage(message);
        };
        synchronized (pendingTasks) {
            if (handler == null) {
                pendingTasks.add(sendTask);
                return;
            }
        }
        sendTask.run();
    }

    public void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * Removes earlier messages with the same what, so only the latest runnable for that what stays
     * queued.
     */
    public void postReplacing(int what, Runnable runnable) {
        Runnable sendTask = () -> {
            handler.removeMessages(what);
            Message message = handler.obtainMessage(what);
            message.obj = runnable;
            handler.sendMessage(message);
        };
        synchronized (pendingTasks) {
            if (handler == null) {
                pendingTasks.add(sendTask);
                return;
            }
        }
        sendTask.run();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Appends without removing anything; the lock guards only the null check, and the send itself
     * runs outside it.
     */
    public void sendMessage(int what, Runnable runnable) {
        Runnable sendTask = () -> {
            Message message = handler.obtainMessage(what);
            message.obj = runnable;
            handler.sendMessage(message);
        };
        synchronized (pendingTasks) {
            if (handler == null) {
                pendingTasks.add(sendTask);
                return;
            }
        }
        sendTask.run();
    }

    public void postDefault(Runnable runnable) {
        sendMessage(MSG_RUN, runnable);
    }

    /**
     * The message goes ahead of everything waiting, so it runs next.
     */
    public void postAtFront(int what, Runnable runnable) {
        Runnable sendTask = () -> {
            Message message = handler.obtainMessage(what);
            message.obj = runnable;
            handler.sendMessageAtFrontOfQueue(message);
        };
        synchronized (pendingTasks) {
            if (handler == null) {
                pendingTasks.add(sendTask);
                return;
            }
        }
        sendTask.run();
    }

    public void postDelayed(int what, Runnable runnable, long delay) {
        Runnable sendTask = () -> {
            Message message = handler.obtainMessage(what);
            message.obj = runnable;
            handler.sendMessageDelayed(message, delay);
        };

        synchronized (pendingTasks) {
            if (handler == null) {
                pendingTasks.add(sendTask);
                return;
            }
        }
        sendTask.run();
    }

    /**
     * quitSafely delivers messages already due, drops delayed ones, then loop returns; before the
     * handler exists this does nothing.
     */
    public void quitLooper() {
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object obj = msg.obj;
                if (obj instanceof Runnable) {
                    ((Runnable) obj).run();
                }
            }
        };

        // Replays the deferred sends in order, directly on this thread, before the looper runs.
        synchronized (pendingTasks) {
            Iterator<Runnable> iter = pendingTasks.iterator();
            while (iter.hasNext()) {
                Runnable task = iter.next();
                task.run();
                iter.remove();
            }
        }

        Looper.loop();
        // After the loop ends the handler is null again, so later sends are only stored in
        // pendingTasks.
        handler = null;
    }

}
