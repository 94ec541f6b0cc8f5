package com.bravalio.platform.android.chatsystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEditText;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputSendButton;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageContent;
import com.bravalio.stubs.HostExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game's side of the player chat for the job tests: before each test it starts the game as the
 * host example does and embeds the chat (640 x 540); the tests drive it through
 * ChatSystem.callNative and the views, and read what it tells the game from the UnitySendMessage
 * lines it prints.
 */
abstract class PlayerChatHarness {
    static final String CHANNELS = "{\"channels\":[{\"channel_id\":1,\"channel_name\":\"World\"},"
            + "{\"channel_id\":2,\"channel_name\":\"Alliance\"},{\"channel_id\":1001,\"channel_type\":2,\"channel_name\":\"Bob\"}]}";
    static final String TABS = "{\"tabs\":[{\"channel_id\":1,\"tab_name\":\"World\"},{\"channel_id\":2,\"tab_name\":\"Alliance\"},"
            + "{\"channel_id\":-1,\"changeable\":1}],\"default_tab_name\":\"Private\"}";

    Activity activity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void startGame() {
        // the chat's state is static: what an earlier test left is dropped as a new game start would
        ChatSystem.mChatMainView = null;
        ChatSystem.clearAndInit();
        ChatSystem.isShown = false;
        ChatViewManager.setTop(0);
        // the typing throttle remembers the last test's clock, which starts over each test
        ReflectionHelpers.setStaticField(CSChatInputEditText.class, "throttle", new ChatSystemUtils.Throttle(300));
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        activity = HostExample.openGame();
        Xinyd.init(activity, 127, "en_EN", "", "u1");
        ChatSystem.initChatSystem(activity, 640, 540, 20);
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** One call of the game; single quotes in params stand for double quotes. */
    static void call(String method, String params) {
        ChatSystem.callNative("{\"method\":\"" + method + "\",\"params\":" + params.replace('\'', '"') + "}");
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the UI thread (timers, debounces, long presses). */
    static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows the chat with the player's profile, three channels and their tabs; the world channel is current. */
    static void open() {
        ChatSystem.showOrHideChatView();
        call("setChatConst", "{\"avatar_id\":7,\"avatar_name\":\"Me\",\"keyboard_api_level\":1,\"ref_chat_types\":[0,9]}");
        call("setChannels", CHANNELS);
        call("setChatTabs", TABS);
    }

    /** The calls made to the game so far, one UnitySendMessage line each. */
    String unity() {
        return out.toString();
    }

    /** Whether the chat called the game's method with exactly these params (single quotes as in call). */
    boolean told(String method, String params) {
        return unity().contains("UnitySendMessage XYDSDK ChatCallFunc {\"method\":\"" + method + "\",\"params\":" + params.replace('\'', '"') + "}");
    }

    static <T extends View> ArrayList<T> find(View view, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static <T extends View> ArrayList<T> all(Class<T> type) {
        return find(ChatSystem.mChatMainView, type, new ArrayList<T>());
    }

    static <T extends View> T one(Class<T> type) {
        return all(type).get(0);
    }

    /** The shown text view with exactly this text, or null. */
    static TextView text(View root, String text) {
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
            if (view.isShown() && view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Lays the window out as a frame would. */
    static void layout() {
        View window = ChatSystem.mChatMainView.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(window.getLeft(), window.getTop(), window.getRight(), window.getBottom());
        idle();
    }

    /** The texts of the message rows, top to bottom, with the list tall enough to hold them all. */
    static ArrayList<String> rows() {
        layout();
        ListView list = one(CSMessageListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 5000);
        ArrayList<String> texts = new ArrayList<>();
        for (CSMessageContent content : find(one(CSMessageListView.class), CSMessageContent.class, new ArrayList<CSMessageContent>())) {
            texts.add(content.getText().toString());
        }
        return texts;
    }

    /** The content view of the message whose text starts so. */
    static CSMessageContent message(String start) {
        for (CSMessageContent content : all(CSMessageContent.class)) {
            if (content.getText().toString().startsWith(start)) {
                return content;
            }
        }
        return null;
    }

    /** The list row of the message whose text starts so. */
    static ViewGroup row(String start) {
        View view = message(start);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    static void send(String text) {
        one(CSChatInputEditText.class).setText(text);
        one(CSChatInputSendButton.class).performClick();
        idle();
    }

    /**
     * One finger on the window, from (x0, y0) to (x1, y1) at window coordinates, held for holdMillis;
     * a short hold in place is a tap, a long one a long press, a quick move a fling.
     */
    static void touch(int x0, int y0, int x1, int y1, int holdMillis) {
        touch(ChatSystem.mChatMainView.getRootView(), x0, y0, x1, y1, holdMillis);
    }

    static void touch(View window, int x0, int y0, int x1, int y1, int holdMillis) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (holdMillis > 0) {
            pass(holdMillis);
        }
        long now = SystemClock.uptimeMillis();
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, now + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4f, y0 + (y1 - y0) * i / 4f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, now + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        // lists take an item's click a moment after the finger lifts
        pass(500);
    }

    /** A touch on the middle of the view, held for holdMillis. */
    static void press(View view, int holdMillis) {
        layout();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        touch(view.getRootView(), x, y, x, y, holdMillis);
    }

    /** A tap on the middle of the view. */
    static void tap(View view) {
        press(view, 0);
    }

    /** Long-presses the message, then taps the popup's button with this text. */
    static void choose(String start, String button) {
        press(message(start), 800);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap((View) text(popup.getContentView(), button).getParent());
    }

    /** A tap on a part of a text view's text. */
    static void tapText(TextView view, String part) {
        layout();
        int offset = view.getText().toString().indexOf(part) + part.length() / 2;
        Layout text = view.getLayout();
        int line = text.getLineForOffset(offset);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getTotalPaddingLeft() + (int) text.getPrimaryHorizontal(offset);
        int y = at[1] + view.getTotalPaddingTop() + (text.getLineTop(line) + text.getLineBottom(line)) / 2;
        touch(view.getRootView(), x, y, x, y, 0);
    }

}
