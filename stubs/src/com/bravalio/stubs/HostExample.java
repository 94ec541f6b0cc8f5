// The game's part for a run, under Robolectric: it starts the server stand-in, opens the game's
// activity, starts the SDK, feeds the calls of a text file to the plug-in's entry points and writes the
// screen to a PNG. It is not shipped in the plug-in, and surefire runs it only when asked (-Dtest=HostExample):
//   mvn -B -q test -Dtest=HostExample -Dcalls=stubs/calls/gm-chat.txt -Dscreen=target/gm-chat.png
//   mvn -B -q test -Dtest=HostExample -Dcalls=stubs/calls/player-chat.txt -Dscreen=target/player-chat.png
// Properties: calls (the file), screen (the PNG), gameID (127), language (en_EN), userID (u1).
// A line of the calls file is `GMChatSystem {"method":...,"params":...}` or `ChatSystem {...}`;
// blank lines and lines starting with # are skipped.
package com.bravalio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    /** The game's activity, full screen, whose content has the game's view as child 0. */
    public static Activity openGame() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        Activity activity = controller.setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    /**
     * Runs the UI thread's posted work until the plug-in's request threads and image loader are done
     * and the UI thread has nothing more to run (at most 10 s). The UI clock stands still: tests move
     * it themselves.
     */
    public static void settle() throws InterruptedException {
        settle(Duration.ZERO);
    }

    /** As settle(), the UI clock moving by step each round of 50 ms, as the time passes on a device. */
    static void settle(Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        ThreadPoolExecutor images = ReflectionHelpers.getField(AsyncImageLoader.getInstance(), "executor");
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            boolean busy = images.getActiveCount() > 0 || !images.getQueue().isEmpty();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.isAlive() && thread.getName().matches("Thread-\\d+");
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands one line of the calls file to its entry point, as the game's engine does (URL-encoded). */
    static void call(String entry, String json) {
        switch (entry) {
            case "GMChatSystem":
                GMChatSystem.callGMNative(Uri.encode(json));
                break;
            case "ChatSystem":
                // The game embeds the player chat (two thirds of the screen wide, full height) and
                // shows it before its first call.
                if (ChatSystem.mChatMainView == null) {
                    DisplayMetrics screen = Constant.activity.getResources().getDisplayMetrics();
                    ChatSystem.initChatSystem(Constant.activity, screen.widthPixels * 2 / 3, screen.heightPixels, 0);
                    ChatSystem.showOrHideChatView();
                }
                ChatSystem.callNative(Uri.encode(json));
                break;
            default:
                throw new IllegalArgumentException("unknown entry point: " + entry);
        }
    }

    @Test
    public void run() throws Exception {
        // native graphics start on this thread: image loader workers that start them at once can abort the JVM
        BitmapFactory.decodeFile("src/main/assets/vip.png");
        PlatformServer server = PlatformServer.start(0, new File("stubs/data/platform.json"));
        try {
            Activity activity = openGame();
            Xinyd.init(activity, Integer.getInteger("gameID", 127), System.getProperty("language", "en_EN"),
                    server.baseUrl(), System.getProperty("userID", "u1"));
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int space = line.indexOf(' ');
                System.out.println("> " + line);
                call(line.substring(0, space), line.substring(space + 1).trim());
                settle(Duration.ofMillis(50));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("screen", "target/screen.png"));
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png);
        } finally {
            server.stop();
        }
    }
}
