package com.bravalio.platform.android.gmchatnew.utils.EventBus;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Messages by number between views. Listeners run on the UI thread, in the order they registered;
 * a message posted from another thread is delivered there later. A chat that needs a bus of its own
 * subclasses this with its own default instance.
 */
public class EventBus {
    private static EventBus defaultBus;

    protected final HashMap<Integer, ArrayList<EventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface EventListener {
        void registerMessage(JSONObject params);
    }

    public static synchronized EventBus getDefault() {
        if (defaultBus == null) {
            defaultBus = new EventBus();
        }
        return defaultBus;
    }

    public synchronized void registerListener(int id, EventListener listener) {
        ArrayList<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        list.add(listener);
    }

    public synchronized void unregisterListener(int id, EventListener listener) {
        ArrayList<EventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void postMessage(final int id, final JSONObject params) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, params);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(id, params);
                }
            });
        }
    }

    private void deliver(int id, JSONObject params) {
        ArrayList<EventListener> list;
        synchronized (this) {
            list = listeners.get(id);
            if (list == null) {
                return;
            }
            list = new ArrayList<>(list);
        }
        for (EventListener listener : list) {
            listener.registerMessage(params);
        }
    }
}
