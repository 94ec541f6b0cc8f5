package com.bravalio.platform.android.chatsystem.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The player chat's helpers. Sizes, pictures, texts and times are the customer-service chat's
 * (inherited); this adds the log, the view width and the timing helpers.
 */
public class ChatSystemUtils extends com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils {
    /**
     * Width of the chat view in px, from initChatSystem.
     */
    public static int viewWidth;

    public static void log(String msg) {
        XinydUtils.logD(msg);
    }

    /**
     * Runs only the last of the runnables attempted within the delay, once the delay has passed
     * without another attempt. Runs on the main thread.
     */
    public static class Debounce {
        private final long delay;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Runnable pending;

        public Debounce(long delay) {
            this.delay = delay;
        }

        public void attempt(Runnable runnable) {
            clear();
            pending = runnable;
            handler.postDelayed(runnable, delay);
        }

        public void clear() {
            if (pending != null) {
                handler.removeCallbacks(pending);
                pending = null;
            }
        }
    }

    /**
     * Runs at most once per interval: an attempt inside the interval is kept and runs when the
     * interval ends, replacing any kept before it. Runs on the main thread.
     */
    public static class Throttle {
        private final int interval;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long lastRun = -1;
        private Runnable pending;

        public Throttle(int interval) {
            this.interval = interval;
        }

        public void attempt(final Runnable runnable) {
            long now = SystemClock.uptimeMillis();
            if (pending != null) {
                handler.removeCallbacks(pending);
            }
            if (lastRun < 0 || now - lastRun >= interval) {
                lastRun = now;
                pending = null;
                runnable.run();
                return;
            }
            pending = new Runnable() {
                @Override
                public void run() {
                    lastRun = SystemClock.uptimeMillis();
                    pending = null;
                    runnable.run();
                }
            };
            handler.postDelayed(pending, interval - (now - lastRun));
        }
    }
}
