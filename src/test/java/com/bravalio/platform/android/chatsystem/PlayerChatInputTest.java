package com.bravalio.platform.android.chatsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.widget.ChatContentView;
import com.bravalio.platform.android.chatsystem.widget.chatInput.CSChatEmojiPanel;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEditText;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputEmojiButton;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputRefView;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatInputSendButton;
import com.bravalio.platform.android.chatsystem.widget.chatInput.inputView.CSChatSendImageButton;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageRefView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageImage;
import com.bravalio.platform.android.headicon.AlbumPickActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The input bar: what the game sets on it and puts into it, what typing tells the game, shares and
 * paid messages, pictures from the album and the emoji panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerChatInputTest extends PlayerChatHarness {
    private EditText input;

    @Before
    public void openChat() {
        open();
        input = one(CSChatInputEditText.class);
    }

    /** The channels again, with more settings (",'key':value") for the world (1) and alliance (2) channels. */
    private static void setChannels(String world, String alliance) {
        call("setChannels", "{'channels':[{'channel_id':1,'channel_name':'World'" + world + "},"
                + "{'channel_id':2,'channel_name':'Alliance'" + alliance + "},{'channel_id':1001,'channel_type':2,'channel_name':'Bob'}]}");
    }

    @Test
    public void inputFollowsEachChannelsStatus() {
        call("setChatInput", "{'status_list':[{'channel_id':1,'type':-1,'input_tip':'Muted until noon'},"
                + "{'channel_id':2,'type':1,'send_text':'Shout'},{'channel_id':1001,'type':2,'send_text':'Gift','send_icon':'gift.png'}]}");
        assertEquals("Muted until noon", input.getText().toString());
        assertFalse(input.isFocusable());
        call("changeChannel", "{'channel_id':2}");
        assertTrue(text(one(CSChatInputSendButton.class), "Shout").isShown());
        assertEquals("", input.getText().toString());
        call("changeChannel", "{'channel_id':1001}");
        assertTrue(text(one(CSChatInputSendButton.class), "Gift").isShown());

        call("setChatInput", "{'status_list':[{'channel_id':1,'type':0},{'type':-1,'input_tip':'no channel named'}]}");
        call("changeChannel", "{'channel_id':1}");
        assertTrue(input.isFocusable());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void addsTextAndMentionsAndTellsTyping() {
        setChannels(",'on_at':1", "");
        call("addInputText", "{'text':'Hello '}");
        call("atPlayer", "{'name':'Bob'}");
        assertEquals("Hello @Bob ", input.getText().toString());
        input.getText().delete(input.length() - 1, input.length());
        assertEquals("Hello ", input.getText().toString());
        pass(400);
        assertTrue(told("onTyping", "{'channel_id':1,'empty':false,'keyboard':false}"));

        input.getText().append("@");
        assertTrue(told("atPlayer", "{'channel_id':1}"));

        call("onTyping", "{'channel_id':2}");
        assertNotNull(text(ChatSystem.mChatMainView, "Alliance ..."));
        call("onTyping", "{'channel_id':99}");
        assertNull(text(ChatSystem.mChatMainView, "Alliance ..."));
    }

    @Test
    public void sendsSharesAndPaidMessagesWhenTheGameSaysSo() {
        // a share for another channel waits for it
        call("watchShareSend", "{'channel_id':2,'text':'[Shield] ','can_input':1}");
        call("changeChannel", "{'channel_id':2}");
        assertTrue(told("updateEditDraft", "{'channel_id':1,'edit_draft':''}"));
        assertEquals("[Shield] ", input.getText().toString());
        call("changeChannel", "{'channel_id':1}");

        call("watchShareSend", "{'channel_id':1,'text':'[Sword of Dawn] ','can_input':1}");
        assertEquals("[Sword of Dawn] ", input.getText().toString());
        input.getText().append("look");
        one(CSChatInputSendButton.class).performClick();
        idle();
        assertTrue(told("sendShare", "{'channel_id':1}"));
        assertTrue(unity().contains("\"channel_id\":1,\"key\":\"1_"));
        assertTrue(unity().contains("\"content\":\"look\"}}"));

        setChannels("", ",'need_pay':1");
        call("changeChannel", "{'channel_id':2}");
        send("Paid words");
        assertTrue(told("checkIfSend", "{'channel_id':2}"));
        call("checkIfSend", "{'channel_id':2,'if_send':0}");
        assertFalse(unity().contains("\"content\":\"Paid words\""));
        call("checkIfSend", "{'channel_id':2,'if_send':1}");
        assertTrue(unity().contains("\"content\":\"Paid words\"}}"));
        assertTrue(rows().contains("Paid words"));
    }

    /** Taps the image button and answers Android's picker; returns the picker page. */
    private Activity pickPicture(int result, Intent data) {
        tap(one(CSChatSendImageButton.class));
        Activity pick = Robolectric.buildActivity(AlbumPickActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), result, data);
        idle();
        return pick;
    }

    @Test
    public void sendsAPictureFromTheAlbumAndSavesAShownOne() throws Exception {
        assertEquals(View.GONE, one(CSChatSendImageButton.class).getVisibility());
        setChannels(",'enable_tool':1", "");
        call("changeChannel", "{'channel_id':1}");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/77");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        assertTrue(pickPicture(Activity.RESULT_CANCELED, null).isFinishing());
        assertFalse(unity().contains("sendImage"));
        pickPicture(Activity.RESULT_OK, new Intent().setData(picked));
        // keyed as the texts are: channel, time and a running number
        assertTrue(unity().matches("(?s).*\\{\"method\":\"sendImage\",\"params\":\\{\"channel_id\":1,\"key\":\"1_\\d+_\\d+\".*"));
        assertTrue(unity().contains("\"width\":40,\"height\":30}}"));
        rows();
        assertNotNull(one(CSMessageImage.class).getDrawable());

        // a picture the game shows from its server opens in the previewer, which saves it
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            call("pushMessages", "{'messages':[{'channel_id':1,'chat_id':9,'time_stamp':9999999999,'chat_type':8,'avatar':{'avatar_id':20},"
                    + "'image_message':{'img_url':'http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png','width':20,'height':20}}]}");
            CSMessageImage image = all(CSMessageImage.class).get(1);
            for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
                Thread.sleep(50);
                rows();
                image = all(CSMessageImage.class).get(1);
            }
            tap(image);
            Dialog preview = ShadowDialog.getLatestDialog();
            assertTrue(preview.isShowing());
            ViewGroup backdrop = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
            tap(backdrop.getChildAt(1));
            assertEquals(ChatSystemUtils.getMessage("download_success"), ShadowToast.getTextOfLatestToast());
            try (Cursor album = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                assertTrue(album.moveToFirst());
                assertTrue(album.getString(album.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)).startsWith("chat_"));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void emojiPanelTakesTheRoomUnderTheChatAndPicksIntoTheInput() {
        call("setChatResources", "{'res_url':'','emoji_groups':[{'id':1,'emojis':[{'id':11,'img':'smile.png'},{'id':12,'img':'cry.png'}]}]}");
        call("setDefaultEmojis", "{'default_emojis':[12]}");
        // the player chat's emoji draw as pictures in rows, quotes and the quote bar
        call("pushMessages", "{'messages':[{'channel_id':1,'chat_id':4,'time_stamp':1,'avatar':{'avatar_id':20},"
                + "'content':'Hi [#11]','ref_message':{'ref_chat_id':3,'name':'Bob','content':'[#12]'}}]}");
        rows();
        assertEquals("Bob: \uFFFC", find(row("Hi"), CSMessageRefView.class, new ArrayList<CSMessageRefView>()).get(0).getText().toString());
        choose("Hi", "Reply");
        assertTrue(find(one(CSChatInputRefView.class), TextView.class, new ArrayList<TextView>()).get(0).getText().toString().endsWith(": Hi \uFFFC"));
        CSChatEmojiPanel panel = one(CSChatEmojiPanel.class);
        tap(one(CSChatInputEmojiButton.class));
        assertTrue(told("onButtonClick", "{'type':'emoji'}"));
        assertEquals(View.VISIBLE, panel.getVisibility());
        layout();
        assertEquals(540 - ChatSystemUtils.ui2px(750), one(ChatContentView.class).getHeight());
        assertEquals(2, panel.getCount());

        tap(panel.getChildAt(0));
        assertEquals("[#12]", input.getText().toString());
        assertTrue(told("updateDefaultEmoji", "{'emoji_id':12}"));
        one(CSChatInputSendButton.class).performClick();
        assertEquals(java.util.Arrays.asList("Hi \uFFFC", "\uFFFC"), rows());
        tap(one(CSChatInputEmojiButton.class));
        assertEquals(View.GONE, panel.getVisibility());

        // in a muted channel the button does nothing
        call("setChatInput", "{'status_list':[{'channel_id':1,'type':-1,'input_tip':'Muted'}]}");
        tap(one(CSChatInputEmojiButton.class));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
