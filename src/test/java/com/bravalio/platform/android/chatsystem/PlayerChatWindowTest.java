/*
 * Checks the player chat's window as a whole through ChatSystem and the inherited harness. It
 * covers toasts and the per-channel response tip, the settings view that takes the chat's place,
 * heights against the soft keyboard's insets, clearAndInit followed by a fresh start, dev-mode
 * replies and the PNG screenshot. The @Before opens the chat for each test. Pixel and height
 * checks lay the window out first and then draw or measure it, so they see the state the last call
 * produced.
 */
package com.bravalio.platform.android.chatsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.ChatContentView;
import com.bravalio.platform.android.chatsystem.widget.channelTab.CSChannelTabButtonLayout;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEditText;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;
import com.bravalio.utils.KeyboardProvider;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The chat's window as a whole: tips over it, the settings the game draws in its place, the
 * keyboard, starting over, dev mode and the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerChatWindowTest extends PlayerChatHarness {

    @Before
    public void openChat() {
        open();
    }

    @Test
    public void showsTipsAndTheResponseTipCallsTheGame() {
        // showTipView turns alert_msg into a toast; the single-quoted JSON used in this file is
        // accepted by the same call path.
        call("showTipView", "{'alert_msg':'Settings saved'}");
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());

        // The response tip is the view with id 19 inside the message list's parent.
        TextView responseTip = (TextView) ((View) one(CSMessageListView.class).getParent()).findViewById(19);
        // A tip set for channel 2 stays GONE while another channel is current and appears, with
        // its text, once channel 2 is chosen.
        call("setResponseTip", "{'channel_id':2,'icon':'bell.png','tip':'Your alliance calls'}");
        assertEquals(View.GONE, responseTip.getVisibility());
        call("changeChannel", "{'channel_id':2}");
        assertEquals(View.VISIBLE, responseTip.getVisibility());
        assertEquals("Your alliance calls", responseTip.getText().toString());
        // Tapping the tip tells the game respondChannel with the channel id the tip was set for.
        tap(responseTip);
        assertTrue(told("respondChannel", "{'channel_id':2}"));
    }

    @Test
    public void settingsViewTakesTheChatsPlace() {
        call("showChatSettingView", "{}");
        assertEquals(View.INVISIBLE, one(ChatContentView.class).getVisibility());
        // While settings are open the window's centre has alpha 0, so the chat draws nothing
        // there; after hiding, alpha 255 shows the content is drawn again.
        assertEquals(0, Color.alpha(middlePixel()));
        assertTrue(told("onSettingViewChange", "{'is_open':true}"));
        call("hideChatSettingView", "{}");
        assertEquals(View.VISIBLE, one(ChatContentView.class).getVisibility());
        assertEquals(255, Color.alpha(middlePixel()));
        assertTrue(told("onSettingViewChange", "{'is_open':false}"));
    }

    /** The pixel in the middle of the chat's window drawn alone, where the game shows through. */
    private static int middlePixel() {
        // Without a layout pass the views have no size and would draw nothing; the 640 x 540
        // bitmap is probed at its centre, (320, 270).
        layout();
        Bitmap shot = Bitmap.createBitmap(640, 540, Bitmap.Config.ARGB_8888);
        ChatSystem.mChatMainView.draw(new Canvas(shot));
        return shot.getPixel(320, 270);
    }

    /**
     * Lays out first, so an inset or resize applied just before is reflected in the height read.
     */
    private static int chatHeight() {
        layout();
        return one(ChatContentView.class).getHeight();
    }

    @Test
    public void windowMovesWithTheKeyboard() {
        // Collects every height the keyboard provider reports; the test expects exactly 200 when
        // the IME appears and 0 when it goes.
        final ArrayList<Integer> heights = new ArrayList<>();
        new KeyboardProvider(activity).setKeyboardHeightListener(new KeyboardProvider.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                heights.add(height);
            }
        });
        // the game resizes the shown chat, embedded 20 px below its top
        call("onScreenResize", "{'height':500}");
        assertEquals(500, chatHeight());
        View window = activity.getWindow().getDecorView();
        // A visible IME inset of 200 px shrinks the content from 500 to 500 - 200 = 300;
        // dispatching empty insets restores 500.
        window.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 200))
                .setVisible(WindowInsets.Type.ime(), true).build());
        assertEquals(300, chatHeight());
        window.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(500, chatHeight());
        assertEquals("[200, 0]", heights.toString());
        // With no keyboard shown, a later resize applies directly: 400.
        call("onScreenResize", "{'height':400}");
        assertEquals(400, chatHeight());
        // the game embeds the shown chat again, 40 px down: it fills its new place to the bottom
        ChatSystem.initChatSystem(activity, 640, 480, 40);
        // 480 is the height passed to initChatSystem, and the 40 px offset does not reduce it.
        assertEquals(480, chatHeight());

        // a game that asks for the older keyboard API, as it would at its first start: its window
        // over the chat measures what the keyboard leaves (under Robolectric, all of the screen)
        window.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 200))
                .setVisible(WindowInsets.Type.ime(), true).build());
        // Resetting both statics forces the older keyboard path; setChatConst with
        // keyboard_api_level 0 then creates the PopupWindow provider and shows it.
        ReflectionHelpers.setStaticField(ChatSystem.class, "useNewKeyboardApi", false);
        ReflectionHelpers.setStaticField(ChatSystem.class, "keyboardHeightProvider", null);
        call("setChatConst", "{'avatar_id':7,'avatar_name':'Me','keyboard_api_level':0}");
        PopupWindow provider = ReflectionHelpers.getStaticField(ChatSystem.class, "keyboardHeightProvider");
        assertTrue(provider.isShowing());
        // The 200 px IME inset dispatched above does not change the height on this path; it stays
        // 480.
        assertEquals(480, chatHeight());
    }

    @Test
    public void clearAndInitStartsOverWithAChatThatWorks() throws Exception {
        // Leaves behind a message, a draft, a chosen Reply quote and an open settings view, all of
        // which clearAndInit must wipe.
        call("pushMessages", "{'messages':[{'channel_id':1,'chat_id':5,'time_stamp':100,'content':'old news'}]}");
        call("addInputText", "{'text':'draft'}");
        rows();
        choose("old news", "Reply");
        call("showChatSettingView", "{}");
        call("clearAndInit", "{}");
        // After clearAndInit the window is drawn opaque again and has no tabs and no rows; the
        // input shows null_channel.
        assertEquals(255, Color.alpha(middlePixel()));
        assertEquals(0, one(CSChannelTabButtonLayout.class).getChildCount());
        assertEquals(0, one(ListView.class).getCount());
        assertEquals(ChatSystemUtils.getMessage("null_channel"), one(CSChatInputEditText.class).getText().toString());

        // the game starts the chat again, a channel before any tab, the tabs from its own thread
        call("setChannels", CHANNELS);
        send("no quote");
        assertTrue(unity().contains("\"content\":\"no quote\"}}"));
        call("changeChannel", "{'channel_id':2}");
        assertTrue(told("changeChannel", "{'channel_id':2}"));
        // setChatTabs comes through callNative on another thread; join waits for that thread, then
        // idle() runs what it left for the main thread before the three tabs are counted.
        Thread game = new Thread(() -> ChatSystem.callNative("{\"method\":\"setChatTabs\",\"params\":" + TABS + "}"));
        game.start();
        game.join();
        idle();
        assertEquals(3, one(CSChannelTabButtonLayout.class).getChildCount());
        call("addInputText", "{'text':'fresh'}");
        assertEquals("fresh", one(CSChatInputEditText.class).getText().toString());

        // in dev mode MockEnv answers as the game would
        ChatSystem.setDevMode(true);
        try {
            send("Hello mock");
            // pass(400) gives the mock time to answer; its reply is stored under chat id 1000000
            // in the current channel.
            pass(400);
            assertEquals("Hello mock", ChatChannelUtils.getCurChannel().getChatMessageFromId(1000000).getCommonContent());
        } finally {
            // Dev mode is static, so it is switched off even when an assertion above fails,
            // keeping it out of later tests.
            ChatSystem.setDevMode(false);
        }
    }

    @Test
    public void screenShotIsAPngOfTheWindow() {
        layout();
        // A PNG starts with one signature byte and then the letters "PNG", so bytes 1 to 3
        // identify the format; for the argument 540f the decoded image is 640 x 540.
        byte[] png = ChatSystem.getScreenShot(540f);
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(640, shot.getWidth());
        assertEquals(540, shot.getHeight());
    }
}
