/*
 * Drives the player chat through ChatSystem's static entry points and the inherited harness calls,
 * then checks the embedded window's views, the channel state in ChatSystemStatus and the
 * UnitySendMessage lines captured from the game side. The first test checks the window as the
 * harness left it, hidden under the content view, and runs show, hide and resize on it. Every
 * other test opens the chat first and then feeds JSON for configuration, channels and messages.
 * Each test asserts on row texts, colours, text sizes, toasts and the lines sent back.
 */
package com.bravalio.platform.android.chatsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.channelTab.CSChannelTabButtonLayout;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEditText;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageContent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The player chat as a game drives it: ChatSystem's entry points in, the window's views and the
 * UnitySendMessage lines out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerChatTest extends PlayerChatHarness {
    @Test
    public void embedsShowsAndHides() {
        // The window is already a child of the activity's content view before any call and starts
        // INVISIBLE, so the first toggle below is what reveals it.
        assertEquals(activity.findViewById(android.R.id.content), ChatSystem.mChatMainView.getParent());
        assertEquals(View.INVISIBLE, ChatSystem.mChatMainView.getVisibility());

        // Here the no-argument form shows the hidden window, and the boolean form with true hides
        // it again and marks it closed.
        ChatSystem.showOrHideChatView();
        // Idling the main looper runs whatever the call left queued, so the visibility read next
        // is the settled one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ChatSystem.isShown());
        assertEquals(View.VISIBLE, ChatSystem.mChatMainView.getVisibility());

        ChatSystem.showOrHideChatView(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChatSystem.isShown());
        assertTrue(ChatSystem.isClosed());
        assertEquals(View.INVISIBLE, ChatSystem.mChatMainView.getVisibility());

        // The resize applies while the window is hidden: the JSON height becomes the window's
        // layout height as is, with no conversion.
        call("onScreenResize", "{\"height\":400}");
        assertEquals(400, ChatSystem.mChatMainView.getLayoutParams().height);
    }

    @Test
    public void configuresProfileBubblesAndFontSize() {
        open();
        // Bubble 4 carries a text colour and a name colour, and the pushed message below uses
        // bubble_id 4, so its row must show both.
        call("setChatResources", "{\"bubbles\":[{\"bubble_id\":4,\"bubble_img\":\"bubble_4.9.png\",\"is_local\":1,"
                + "\"text_color\":\"#112233\",\"name_color\":\"#445566\"}]}");
        // Level 4 scales both sizes checked below: the name becomes 28 + 4 * 4 = 44 UI units and
        // the content also 44, each converted by ui2px.
        call("setFontSizeLevel", "{\"font_size_level\":4}");
        call("pushMessages", "{\"messages\":[{\"channel_id\":1,\"chat_id\":5,\"time_stamp\":100,\"bubble_id\":4,"
                + "\"avatar\":{\"avatar_id\":7,\"avatar_name\":\"Me\"},\"content\":\"mine\"}]}");

        // The returned row texts are not used; the call is made so the rows are in the view tree
        // before the search below.
        rows();
        TextView name = null;
        // Walks every TextView under the window and keeps the last one that reads "Me", which is
        // the avatar name of the pushed message.
        for (TextView text : find(ChatSystem.mChatMainView, TextView.class, new ArrayList<TextView>())) {
            if (text.getText().toString().equals("Me")) {
                name = text;
            }
        }
        assertNotNull(name);
        assertEquals(Color.parseColor("#445566"), name.getCurrentTextColor());
        // getTextSize returns a float, so it is cast to int before comparing with ui2px(44), which
        // is 28 + 4 * 4 for level 4.
        assertEquals(ChatSystemUtils.ui2px(28 + 4 * 4), (int) name.getTextSize());
        CSMessageContent content = one(CSMessageContent.class);
        assertEquals(Color.parseColor("#112233"), content.getCurrentTextColor());
        assertEquals(ChatSystemUtils.ui2px(44), (int) content.getTextSize());
    }

    @Test
    public void changesAndDeletesChannelsAndRefusesMutedSends() {
        open();
        // The tabs come in a fixed order: child 0 is World, child 1 is channel 2 (the click below
        // reports that id) and child 2 is the private slot.
        CSChannelTabButtonLayout tabs = one(CSChannelTabButtonLayout.class);
        assertEquals("World", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Private", ((TextView) tabs.getChildAt(2)).getText().toString());

        // A tab click reports the switch to the game as changeChannel with the tab's channel id,
        // and the tab takes the chosen text colour.
        tabs.getChildAt(1).performClick();
        assertTrue(unity().contains("UnitySendMessage XYDSDK ChatCallFunc {\"method\":\"changeChannel\",\"params\":{\"channel_id\":2}}"));
        assertEquals(0xFFFCE579, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        // Private channel 1001 renames the private tab to the partner's name. Deleting it falls
        // back to DEFAULT_PRIVATE_ID, restores the Private label and puts the null_channel text
        // into the input.
        call("changeChannel", "{\"channel_id\":1001}");
        assertEquals("Bob", ((TextView) tabs.getChildAt(2)).getText().toString());
        call("deleteChannel", "{\"channel_id\":1001}");
        assertEquals(ChatSystemStatus.DEFAULT_PRIVATE_ID, ChatSystemStatus.getCurChannelId());
        assertEquals("Private", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(ChatSystemUtils.getMessage("null_channel"), one(CSChatInputEditText.class).getText().toString());

        // A muted channel refuses the send locally: the toast is send_muted_limit and no
        // sendMessage line ever reaches the game.
        call("changeChannel", "{\"channel_id\":2}");
        call("setMutedChannels", "{\"channels\":[{\"channel_id\":2,\"muted\":1}]}");
        send("hello");
        assertEquals(ChatSystemUtils.getMessage("send_muted_limit"), ShadowToast.getTextOfLatestToast());
        assertFalse(unity().contains("\"method\":\"sendMessage\""));

        // no tabs at all: the chat stays on its channel
        call("setChatTabs", "{\"tabs\":[]}");
        assertEquals(2, ChatSystemStatus.getCurChannelId());
        assertFalse(unity().contains("errorLog"));
    }

    @Test
    public void showsPushedMessagesInTheirChannelInTimeOrder() {
        open();
        // Messages are filed by channel_id and sorted by time_stamp, not by arrival: the push
        // brings 300, 250 (channel 2) and then 200, yet channel 1 lists 100, 200, 300.
        call("changeChannel", "{\"channel_id\":1}");
        call("pushAllMessages", "{\"messages\":[{\"channel_id\":1,\"chat_id\":1,\"time_stamp\":100,\"content\":\"first\"}]}");
        call("pushMessages", "{\"messages\":[{\"channel_id\":1,\"chat_id\":3,\"time_stamp\":300,\"content\":\"third\"},"
                + "{\"channel_id\":2,\"chat_id\":4,\"time_stamp\":250,\"content\":\"alliance\"},"
                + "{\"channel_id\":1,\"chat_id\":2,\"time_stamp\":200,\"chat_type\":9,\"content\":\"second S:1 X:2 Y:3\"}]}");
        // The chat_type 9 message appears in the row list by its full content text, like the
        // others.
        assertEquals("[first, second S:1 X:2 Y:3, third]", rows().toString());

        call("changeChannel", "{\"channel_id\":2}");
        assertEquals("[alliance]", rows().toString());
    }

    @Test
    public void sendsTextAndFollowsItsStatus() {
        open();
        call("changeChannel", "{\"channel_id\":1001}");
        // A send to channel 1001 emits sendMessage with a client key and the content, shows the
        // text as a row at once and empties the input.
        send("Hello Bob");
        String sent = "UnitySendMessage XYDSDK ChatCallFunc {\"method\":\"sendMessage\",\"params\":{\"channel_id\":1001,\"key\":\"";
        assertTrue(unity().contains(sent));
        assertTrue(unity().contains("\"content\":\"Hello Bob\"}}"));
        assertEquals("[Hello Bob]", rows().toString());
        assertEquals("", one(CSChatInputEditText.class).getText().toString());

        // Extracts the key from the captured output: everything after the fixed prefix up to the
        // next double quote.
        String key = unity().substring(unity().indexOf(sent) + sent.length()).split("\"")[0];
        // The game's sendMessage answer pairs that key with chat_id 55, so the message can be
        // found by 55; messageReach then sets its send status to 1.
        call("sendMessage", "{\"channel_id\":1001,\"key\":\"" + key + "\",\"chat_id\":55}");
        call("messageReach", "{\"channel_id\":1001,\"chat_id\":55}");
        assertEquals(1, ChatChannelUtils.getCurChannel().getChatMessageFromId(55).getSendStatus());

        // Splitting on the marker gives a count that can only grow if another sendMessage line is
        // printed, so equal counts prove the whitespace-only input sent nothing.
        int calls = unity().split("\"method\":\"sendMessage\"").length;
        send("   ");
        assertEquals(ChatSystemUtils.getMessage("send_empty_limit"), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, unity().split("\"method\":\"sendMessage\"").length);
    }
}
