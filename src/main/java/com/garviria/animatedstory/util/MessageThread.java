/*
 * Background thread with its own Looper that runs Runnables carried as the obj of Messages, so
 * work posted from any thread executes one item at a time on this thread. The Handler exists only
 * after run() has prepared the Looper. Posts made earlier are stored as wrapper tasks in
 * pendingTasks and replayed under the same lock once the Handler is set, before the loop starts.
 * The post variants differ only in which queued messages they remove or where they insert. When
 * quit() ends the loop, the handler field goes back to null.
 */
package com.garviria.animatedstory.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageThread extends Thread {
    private static final int MSG_RUN = 0;
    /**
     * Volatile so caller threads see the Handler as soon as run() assigns it; it is null before
     * start and after the loop exits.
     */
    private volatile Handler handler;
    /**
     * Guarded by its own monitor; holds wrapper tasks that send messages, not the callers'
     * Runnables themselves.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();

    public MessageThread(String name) {
        super(name);
    }

    public void cancelAll() {
        // Before start there is nothing to remove, and tasks still waiting in pendingTasks are not
        // affected.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void cancelMessages(int what) {
        if (handler != null)
            handler.removeMessages(what);
    }

    public void post(Runnable runnable) {
        // Clears every queued message and callback, whatever its what, before sending, so only the
        // most recent post() survives. For example, postWithWhat(5, a) followed by post(b) before
        // a runs drops a.
        Runnable task = () -> {
            handler.removeCallbacksAndMessages(null);
            Message msg = handler.obtainMessage(MSG_RUN);
            msg.obj = runnable;
            handler.sendMessage(msg);
        };
        if (handler != null) {
            task.run();
        } else {
            // handler is rechecked under the pending lock, so a post that races start-up is either
            // queued before the flush or sent directly.
            synchronized (pendingTasks) {
                if (handler != null) task.run();
                else pendingTasks.add(task);
            }
        }
    }

    public void postWithWhat(int what, Runnable runnable) {
       Runnable task = () -> {
            Message msg = handler.obtainMessage(what);
            msg.obj = runnable;
            handler.sendMessage(msg);
        };
        if (handler != null) {
            task.run();
        } else {
            synchronized (pendingTasks) {
                if (handler != null) task.run();
                else pendingTasks.add(task);
            }
        }
    }


    public void postReplacing(int what, Runnable runnable){
        Runnable task = () -> {
            // Removes only messages with the same what, so a later call replaces an earlier one
            // still waiting while other kinds stay queued.
            handler.removeMessages(what);
            Message msg = handler.obtainMessage(what);
            msg.obj = runnable;
            handler.sendMessage(msg);
        };
        if (handler != null) {
            task.run();
        } else {
            synchronized (pendingTasks) {
                if (handler != null) task.run();
                else pendingTasks.add(task);
            }
        }
    }

    public void postAtFront(int what, Runnable runnable) {
        Runnable task = () -> {
            Message msg = handler.obtainMessage(what);
            msg.obj = runnable;
            // Jumps ahead of everything already queued, so the runnable runs right after the
            // message currently being handled.
            handler.sendMessageAtFrontOfQueue(msg);
        };
        if (handler != null) {
            task.run();
        } else {
            synchronized (pendingTasks) {
                if (handler != null) task.run();
                else pendingTasks.add(task);
            }
        }
    }

    public void postDefault(Runnable runnable) {
        postWithWhat(MSG_RUN, runnable);
    }

    public Handler getHandler() {
        return handler;
    }

    public void quit() {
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
                // Messages whose obj is not a Runnable are ignored.
                if (msg.obj instanceof Runnable) {
                    ((Runnable) msg.obj).run();
                }
            }
        };
        // Queued tasks run directly on this thread, in the order they were posted.
        synchronized (pendingTasks) {
            // The flush runs the wrappers, which only enqueue Messages. The callers' Runnables
            // execute after Looper.loop() starts, in posting order, except where a later post() or
            // postReplacing removed earlier ones or postAtFront jumped ahead.
            Iterator<Runnable> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                Runnable r = iterator.next();
                r.run();
                iterator.remove();
            }
        }

        //启动消息循环
        Looper.loop();
        // Reached once quit() makes loop() return, so getHandler and the cancel methods see null
        // from then on.
        handler = null;
    }
}
