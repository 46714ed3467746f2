/*
 * Handler that runs each message's obj as a Runnable on its looper's thread. It also keeps a map
 * of objects stored under ids, with a counter that hands out increasing ids starting at 1.
 */
package com.prilaren.vavcomposition.layer.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CallbackHandler extends Handler {

    private AtomicInteger idCounter = new AtomicInteger(1);

    private final Map<Object, Object> callbackMap = new HashMap<>();

    public CallbackHandler() {
        super();
    }

    public CallbackHandler(Callback callback) {
        super(callback);
    }

    public CallbackHandler(Looper looper) {
        super(looper);
    }

    public CallbackHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    /**
     * getAndIncrement returns 1, 2, 3 and so on; it is atomic, so concurrent callers get distinct
     * ids.
     */
    public int nextId() {
        return idCounter.getAndIncrement();
    }

    public Object getCallback(Object id) {
        return callbackMap.get(id);
    }

    public void putCallback(Object id, Object obj) {
        callbackMap.put(id, obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message must carry a Runnable in obj: any other obj throws ClassCastException, and
        // a null obj throws NullPointerException.
        Runnable runnable = (Runnable) msg.obj;
        runnable.run();
    }
}
