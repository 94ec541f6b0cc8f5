package com.bravalio.platform.android.chatsystem.utils.EventBus;

/**
 * The player chat's own bus: its event numbers overlap the customer-service chat's, so it keeps a
 * default instance of its own, which initChatSystem and clearAndInit empty.
 */
public class EventBus extends com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus {
    private static EventBus defaultBus;

    public static synchronized EventBus getDefault() {
        if (defaultBus == null) {
            defaultBus = new EventBus();
        }
        return defaultBus;
    }

    /**
     * Drops every listener; unregisterListener drops one.
     */
    public synchronized void clear() {
        listeners.clear();
    }
}
