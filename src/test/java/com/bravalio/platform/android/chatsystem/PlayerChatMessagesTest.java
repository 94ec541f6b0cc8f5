package com.bravalio.platform.android.chatsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSBackToOriginalMsgButton;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageContent;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageHtmlImgBanner;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessagePacketView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageRefView;
import com.bravalio.platform.android.chatsystem.widget.chatMessage.CSMessageTitleView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the game pushes into the world channel and how the list shows it: every kind of row, red
 * packets, translations, unread marks and read receipts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerChatMessagesTest extends PlayerChatHarness {
    @Before
    public void openChat() {
        open();
    }

    /** A message of this kind from Alice in the world channel; more holds its other keys. */
    private static String from(int id, int type, String more) {
        return "{'channel_id':1,'chat_id':" + id + ",'time_stamp':" + (1000 + id) + ",'chat_type':" + type
                + ",'avatar':{'avatar_id':20,'avatar_name':'Alice'}," + more + "}";
    }

    private static void push(String... messages) {
        call("pushMessages", "{'messages':[" + String.join(",", messages) + "]}");
    }

    private static boolean shows(String text) {
        return text(ChatSystem.mChatMainView, text) != null;
    }

    @Test
    public void drawsARowForEveryKind() {
        call("setChatResources", "{'res_url':'','emoji_groups':[{'id':1,'emojis':[{'id':11,'img':'smile.png'}]}]}");
        push(from(1, 1, "'content':'Look at this','share_banner_name':'banner.png','share_avatar':{'avatar_id':5}"),
                from(2, 2, "'special_banner':{'banner_title':'Siege','banner_content':'The castle fell'}"),
                from(3, 3, "'red_packet':{'content':'Lucky money','unopen_icon':'packet.png'}"),
                from(4, 4, "'content':'Won the battle'"),
                from(5, 5, "'content':'Server restarts soon'"),
                from(6, 6, "'single_title_banner':{'title':'Champion'}"),
                from(7, 7, "'vote_banner':{'title':'Vote now','content':'Pick a map'}"),
                from(8, 8, "'image_message':{'img_url':'','width':100,'height':80}"),
                from(10, 10, "'hero_banner':{'hero_title':'New hero','hero_name':'Arthur','hero_buffs':[{'name':'Atk','value':'+5'}]}"),
                from(11, 11, "'arms_banner':{'title':'Knights'}"),
                from(12, 12, "'buff_star_banner':{'title':'Star of the week'}"),
                from(13, 13, "'html_img_banner':{'banner_bg':'bg.png','icon_array':[{'img':'a.png'},{'img':'b.png'},{'img':'c.png'}],"
                        + "'content_array':[{'content':'Cup final [#11]','font_size':24}]}"),
                from(14, 14, "'car_banner':{'title':'Golden car'}"));
        ArrayList<String> rows = rows();
        assertTrue(rows.containsAll(java.util.Arrays.asList("Look at this", "Won the battle", "Server restarts soon")));
        for (String text : new String[]{"Siege", "The castle fell", "Lucky money", ChatSystemUtils.getMessage("click_to_view"),
                "Champion", "Vote now\nPick a map", "Knights", "Star of the week", "Golden car", "New hero", "Arthur", "Atk+5", "Cup final \uFFFC"}) {
            assertTrue(text, shows(text));
        }
        assertTrue(one(CSMessageImage.class).isShown());
        ArrayList<ImageView> icons = find(one(CSMessageHtmlImgBanner.class), ImageView.class, new ArrayList<ImageView>());
        assertEquals(3, icons.size());
        for (ImageView icon : icons) {
            assertTrue(icon.isShown());
        }
        assertEquals(ChatSystemUtils.ui2px(24), (int) text(ChatSystem.mChatMainView, "Cup final \uFFFC").getTextSize());

        // a special message without its banner leaves none of the last one's text in the reused row
        call("pushAllMessages", "{'messages':[" + from(2, 2, "'special_banner':{'banner_title':'Siege'}") + "]}");
        rows();
        call("pushAllMessages", "{'messages':[" + from(20, 2, "'content':''") + "]}");
        rows();
        assertFalse(shows("Siege"));
    }

    @Test
    public void rowsLeavingTheListStopListening() {
        String[] messages = new String[16];
        for (int i = 0; i < 8; i++) {
            messages[i] = from(60 + i, 0, "'content':'World " + i + "'");
            messages[8 + i] = from(70 + i, new int[]{0, 4, 5, 9}[i % 4], "'content':'Alliance " + i + "'").replace("'channel_id':1,", "'channel_id':2,");
        }
        push(messages);
        for (int i = 0; i < 4; i++) {
            call("changeChannel", "{'channel_id':" + (2 - i % 2) + "}");
            layout();
        }
        // font size changes reach the list and the names and quotes of the rows it shows, no others
        HashMap<Integer, ArrayList<?>> bus = ReflectionHelpers.getField(EventBus.getDefault(), "listeners");
        CSMessageListView list = one(CSMessageListView.class);
        assertEquals(1 + find(list, CSMessageTitleView.class, new ArrayList<>()).size()
                + find(list, CSMessageRefView.class, new ArrayList<>()).size(), bus.get(111).size());
    }

    @Test
    public void keepsTheRowsInViewWhenOlderOnesArePulled() {
        String[] messages = new String[12];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = from(50 + i, 0, "'content':'Row " + (50 + i) + "'");
        }
        push(messages);
        layout();
        CSMessageListView list = one(CSMessageListView.class);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        for (int i = 0; i < 3; i++) {
            touch(320, at[1] + 10, 320, at[1] + list.getHeight() - 10, 0);
        }
        assertTrue(told("pullMessages", "{'channel_id':1}"));
        String top = find(list.getChildAt(0), CSMessageContent.class, new ArrayList<CSMessageContent>()).get(0).getText().toString();
        call("pullMessages", "{'messages':[" + from(40, 0, "'content':'Row 40'") + "," + from(41, 0, "'content':'Row 41'") + "]}");
        layout();
        assertEquals(top, find(list.getChildAt(0), CSMessageContent.class, new ArrayList<CSMessageContent>()).get(0).getText().toString());
    }

    @Test
    public void redPacketOpensAndItsTipCallsTheGame() {
        push(from(3, 3, "'red_packet':{'content':'Lucky money','open_icon':'open.png','unopen_icon':'packet.png'}"));
        rows();
        assertNull(one(CSMessagePacketView.class).getChildAt(0).getBackground().getColorFilter());
        tap(one(CSMessagePacketView.class));
        assertTrue(told("onMsgClick", "{'channel_id':1,'chat_id':3,'key':''}"));
        call("openRedPacket", "{'channel_id':1,'chat_id':3}");
        call("openRedPacket", "{'channel_id':99,'chat_id':3}");
        rows();
        assertNotNull(one(CSMessagePacketView.class).getChildAt(0).getBackground().getColorFilter());
        assertFalse(unity().contains("errorLog"));

        View tip = ((ViewGroup) one(CSMessageListView.class).getParent()).getChildAt(5);
        call("setRedPacketTip", "{'channel_id':1,'if_show':1,'icon':'tip.png'}");
        assertEquals(View.VISIBLE, tip.getVisibility());
        tap(tip);
        assertTrue(told("onRedPacketTipClick", "{'channel_id':1}"));
        call("setRedPacketTip", "{'channel_id':1,'if_show':0}");
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void translatesOnTapAndTogglesTheTranslation() {
        push(from(21, 0, "'content':'Hello all','translate_on':1"), from(22, 0, "'content':'Good night','translate_on':1"));
        rows();
        tap(row("Hello").findViewById(17));
        assertTrue(told("getTranslation", "{'channel_id':1,'chat_id':21}"));
        call("getTranslation", "{'channel_id':1,'chat_id':21,'translation':'Hola a todos','translation_source':'Google'}");
        rows();
        assertTrue(shows("Hola a todos"));
        assertTrue(shows("Google"));
        tap(row("Hola").findViewById(17));
        rows();
        assertTrue(shows("Hello all"));
        assertFalse(shows("Google"));

        // an empty translation failed: the text stays and the button goes
        tap(row("Good").findViewById(17));
        call("getTranslation", "{'channel_id':1,'chat_id':22,'translation':''}");
        rows();
        assertTrue(shows("Good night"));
        assertFalse(row("Good").findViewById(17).isShown());

        call("showOrHideTranslation", "{'if_show':0}");
        rows();
        assertFalse(row("Hello").findViewById(17).isShown());
    }

    @Test
    public void marksUnreadJumpsBackAndReportsWhatWasRead() {
        call("updateUnreadInfo", "{'channel_id':2,'unread_num':3}");
        assertTrue(shows("Alliance (3)"));
        push(from(31, 0, "'content':'First'"),
                from(32, 0, "'content':'Second','ref_message':{'ref_chat_id':31,'name':'Alice','content':'First'}"),
                from(33, 0, "'content':'Third','ref_message':{'ref_chat_id':30,'name':'Bob','content':'Gone','expire':1}"));
        call("updateAllUnreadInfos", "{'unread_infos':[{'channel_id':1,'unread_num':3,'unread_tag_id':31}]}");
        rows();
        assertTrue(shows(ChatSystemUtils.getMessage("unread_tag")));
        pass(400);
        assertTrue(told("updateReadStatus", "{'channel_id':1,'chat_ids':[33,32,31]}"));

        CSBackToOriginalMsgButton back = one(CSBackToOriginalMsgButton.class);
        tap(find(row("Second"), CSMessageRefView.class, new ArrayList<CSMessageRefView>()).get(0));
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(back);
        assertEquals(View.GONE, back.getVisibility());

        // a quote that expired cannot be jumped to
        tap(find(row("Third"), CSMessageRefView.class, new ArrayList<CSMessageRefView>()).get(0));
        assertEquals(ChatSystemUtils.getMessage("reply_tips_1"), ShadowToast.getTextOfLatestToast());
    }
}
