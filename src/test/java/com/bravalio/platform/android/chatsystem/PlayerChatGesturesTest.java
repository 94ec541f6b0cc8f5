/*
 * Robolectric tests that drive the chat UI through PlayerChatHarness helpers. They push messages
 * or call methods by name, simulate taps, long presses and swipes on the real views, then check
 * the reported method names and JSON payloads with told and unity(). The tests cover taps on the
 * avatar, text, link, mention and reminder control; the long-press menu's actions; and opening,
 * closing, pinning, deleting and switching channels in the channel list, including the mirrored
 * swipe directions for an Arabic locale.
 */
package com.bravalio.platform.android.chatsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputRefView;

import com.bravalio.platform.android.chatsystem.widget.channelView.CSChannelListView;
import com.bravalio.platform.android.chatsystem.widget.channelView.CSChannelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The player's fingers on the chat: swipes and taps on the channel list, taps and long presses on
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerChatGesturesTest extends PlayerChatHarness {
    /**
     * Runs before each test, so every test starts with the chat open.
     */
    @Before
    public void openChat() {
        open();
    }

    /**
     * Lays out the views first so the list's rows exist, then returns the row that holds the text
     * with that name.
     */
    private static CSChannelView channel(String name) {
        layout();
        return (CSChannelView) text(one(CSChannelListView.class), name).getParent();
    }

    /**
     * Three messages in channel 1: chat 11 has a link and a mention of Me, chat 12 is the one Go
     * to is used on, and chat 13 is a banner with chat_type 2 and only a title.
     */
    private static final String MESSAGES = "{\"messages\":[{\"channel_id\":1,\"chat_id\":11,\"time_stamp\":100,"
            + "\"avatar\":{\"avatar_id\":20,\"avatar_name\":\"Alice\"},\"show_reminder_btn\":0,\"at_names\":[\"Me\"],"
            + "\"content\":\"Join #url[form:1]{the guild} with @Me now\"},"
            + "{\"channel_id\":1,\"chat_id\":12,\"time_stamp\":200,\"avatar\":{\"avatar_id\":20,\"avatar_name\":\"Alice\"},"
            + "\"content\":\"Meet me at S:1 X:2 Y:3\"},"
            + "{\"channel_id\":1,\"chat_id\":13,\"time_stamp\":300,\"chat_type\":2,\"special_banner\":{\"banner_title\":\"Event\"}}]}";

    @Test
    public void messageTapsGoToTheGame() {
        call("pushMessages", MESSAGES);
        rows();
        View avatar = row("Join").findViewById(4);
        tap(avatar);
        // A short tap reports long_press false; an 800 ms press on the same avatar reports true.
        assertTrue(told("onAvatarClick", "{\"channel_id\":1,\"chat_id\":11,\"long_press\":false}"));
        press(avatar, 800);
        assertTrue(told("onAvatarClick", "{\"channel_id\":1,\"chat_id\":11,\"long_press\":true}"));

        // Plain text reports onMsgClick with an empty key, while the link's label and the mention
        // report their own methods.
        tapText(message("Join"), "Join");
        assertTrue(told("onMsgClick", "{\"channel_id\":1,\"chat_id\":11,\"key\":\"\"}"));
        tapText(message("Join"), "the guild");
        assertTrue(told("onMsgClickWithURL", "{\"form_url\":\"form:1\",\"des\":\"the guild\",\"channel_id\":1,\"chat_id\":11,\"is_normal\":1}"));
        tapText(message("Join"), "@Me");
        assertTrue(told("onMsgClickWithAt", "{\"at_name\":\"Me\",\"channel_id\":1,\"chat_id\":11}"));

        // The reminder control is found by its localized label; the second child of its parent is
        // tapped, and channel 1, chat 11 is reported with reminder 1.
        View reminder = text(ChatSystem.mChatMainView, ChatSystemUtils.getMessage("turn_off_reminder"));
        tap(((ViewGroup) reminder.getParent()).getChildAt(1));
        assertTrue(told("setMessageReminder", "{\"channel_id\":1,\"chat_id\":11,\"reminder\":1}"));
    }

    @Test
    public void longPressCopiesReportsGoesToAndReplies() {
        call("pushMessages", MESSAGES);
        rows();
        choose("Join", "Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the raw content, link markup included, on the clipboard, and a toast confirms
        // it.
        assertEquals("Join #url[form:1]{the guild} with @Me now", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ChatSystemUtils.getMessage("copy_success"), ShadowToast.getTextOfLatestToast());
        choose("Join", "Report");
        assertTrue(told("reportMessage", "{\"channel_id\":1,\"chat_id\":11}"));
        choose("Meet", "Go to");
        // Go to on the second message reports its chat id, 12.
        assertTrue(told("gotoPosition", "{\"channel_id\":1,\"chat_id\":12}"));

        choose("Meet", "Reply");
        // Reply shows the reference bar; sending then carries ref_chat_id 12 and hides the bar
        // again.
        assertTrue(one(CSChatInputRefView.class).isShown());
        send("On my way");
        assertTrue(unity().contains("\"content\":\"On my way\",\"ref_chat_id\":12}}"));
        assertFalse(one(CSChatInputRefView.class).isShown());

        // a banner offers none of the four, so no popup opens on it
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Dismissed first, so the check after pressing the banner starts from a closed popup.
        popup.dismiss();
        press(text(ChatSystem.mChatMainView, "Event"), 800);
        assertFalse(popup.isShowing());
    }

    @Test
    public void channelListOpensBySwipeAndChangesSetsTopAndDeletes() {
        CSChannelListView list = one(CSChannelListView.class);
        call("showChannelView", "{}");
        assertEquals(View.VISIBLE, list.getVisibility());
        // showChannelView makes the list visible and reports is_open true.
        assertTrue(told("onChannelViewChange", "{\"is_open\":true}"));
        call("hideChannelView", "{}");
        call("hideChannelView", "{}");
        assertEquals(View.GONE, list.getVisibility());
        // The second hide adds no report, leaving two onChannelViewChange entries in all, the
        // opening one included.
        assertEquals(2, unity().split("\"method\":\"onChannelViewChange\"").length - 1);

        layout();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // A 300 px left-to-right swipe inside the list's area opens it again.
        touch(at[0] + 150, at[1] + 100, at[0] + 450, at[1] + 110, 0);
        assertEquals(View.VISIBLE, list.getVisibility());

        View alliance = channel("Alliance");
        alliance.getLocationInWindow(at);
        // An 800 ms press in place on the Alliance row brings up its ↑ control; tapping it pins
        // channel 2.
        touch(at[0] + 200, at[1] + 20, at[0] + 200, at[1] + 20, 800);
        tap(text(alliance, "↑"));
        assertTrue(told("setTopChannel", "{\"channel_id\":2,\"is_top\":1}"));

        View bob = channel("Bob");
        bob.getLocationInWindow(at);
        // A 300 px right-to-left swipe on Bob's row brings up ×, and tapping it deletes channel
        // 1001.
        touch(at[0] + 500, at[1] + 20, at[0] + 200, at[1] + 25, 0);
        tap(text(bob, "×"));
        assertTrue(told("deleteChannel", "{\"channel_id\":1001}"));

        // Tapping a channel's name switches to it, reports the change and closes the list.
        tapText(text(list, "Alliance"), "Alliance");
        assertEquals(2, ChatSystemStatus.getCurChannelId());
        assertTrue(told("changeChannel", "{\"channel_id\":2}"));
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(ChatSystemStatus.isChannelView());
    }

    @Test
    public void channelListOpensAndClosesBySwipeInArabic() {
        // Initialising again with ar_SA mirrors the directions of the list's swipes.
        Xinyd.init(activity, 127, "ar_SA", "", "u1");
        CSChannelListView list = one(CSChannelListView.class);
        layout();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // right to left opens it, left to right beside the rows closes it
        touch(at[0] + 450, at[1] + 100, at[0] + 50, at[1] + 110, 0);
        assertEquals(View.VISIBLE, list.getVisibility());
        touch(at[0] + 50, at[1] + 100, at[0] + 450, at[1] + 110, 0);
        // Closing leaves the list GONE, the same state hideChannelView gives.
        assertEquals(View.GONE, list.getVisibility());
    }
}
