package com.bravalio.platform.android.gmchatnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.input.CSChatInputEmojiButton;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageAvatarView;
import com.bravalio.platform.android.gmchatnew.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.stubs.HostExample;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The customer-service chat's jobs, from GMChatSystem.callGMNative and taps on its views. */
@RunWith(RobolectricTestRunner.class)
public class GMChatSystemTest {
    private static final String OPEN = "{\"in_login\":0}";
    private GMChatHarness chat;

    @After
    public void stop() {
        chat.stop();
    }

    private static String rows(ChatMainView window) {
        return GMChatHarness.texts(window.msgRecyclerView);
    }

    /** G1: the player, the resources (a group without emoji among them) and the server's params set by the game reach the requests and the window. */
    @Test
    public void configureSetsPlayerResourcesAndParams() throws Exception {
        chat = new GMChatHarness(127);
        chat.server.addGmMessage("127", GMChatHarness.PLAYER, new JSONObject("{\"msg_format\":\"help_center\",\"share_message\":{\"id\":0}}"));
        ChatMainView window = chat.open(OPEN);

        assertEquals("help_center", chat.stored().get(chat.stored().size() - 1).getString("msg_format"));
        assertTrue(rows(window).contains("Help center\nAnswers to common questions"));
        assertEquals(View.VISIBLE, GMChatHarness.find(window, CSChatInputEmojiButton.class).getVisibility());

        // a group without an emoji list is kept empty, and the groups after it are read
        chat.call("setChatResources", "{\"res_url\":\"r/\",\"emoji_groups\":[{\"id\":2,\"icon\":\"e2.png\"},"
                + "{\"id\":3,\"icon\":\"e3.png\",\"emojis\":[{\"id\":7,\"img\":\"e7.png\"}]}],\"share_msg_groups\":[]}");
        assertEquals(3, EmojiConfig.getGroupNum());
        assertEquals("r/e7.png", EmojiConfig.getEmojiUrl(7));
    }

    /** G2: the window shows the server's history and the input bar; after a failed login the form answer is sent. */
    @Test
    public void openShowsHistoryAndSendsTheLoginFailure() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open("{\"in_login\":1,\"is_login_failed\":1,\"login_failed_msg\":\"Login failed: 7\"}");

        assertTrue(window.isShown());
        assertEquals(View.VISIBLE, window.inputLayout.getVisibility());
        assertTrue(rows(window).contains("You can also type your question below."));
        JSONObject last = chat.stored().get(chat.stored().size() - 1);
        assertEquals("form_answer", last.getString("msg_format"));
        assertEquals("Login failed: 7", last.getString("message"));
        assertEquals(50063, last.getJSONObject("form_answer_message").getLong("form_id"));
    }

    private void send(ChatMainView window, String text) throws Exception {
        window.inputEditText.setText(text);
        window.sendButton.performClick();
        HostExample.settle();
    }

    /** G4: texts reach the server in order and show once each; empty text and the cooldown are refused with a toast. */
    @Test
    public void sendTextsWithTheChecks() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open(OPEN);
        int before = chat.stored().size();

        send(window, "   ");
        assertTrue(GMChatHarness.texts(window.toastView).contains(ChatSystemUtils.getMessage("send_empty_limit")));
        send(window, "first question");
        send(window, "second question");
        assertTrue(GMChatHarness.texts(window.toastView).contains(ChatSystemUtils.getMessage("send_time_limit")));
        assertEquals("second question", window.inputEditText.getText().toString());
        Thread.sleep(3000);
        window.sendButton.performClick();
        HostExample.settle();

        List<JSONObject> stored = chat.stored();
        assertEquals(before + 2, stored.size());
        assertEquals("first question", stored.get(before).getString("message"));
        assertEquals("second question", stored.get(before + 1).getString("message"));
        String rows = rows(window);
        assertEquals(rows.indexOf("first question"), rows.lastIndexOf("first question"));
        assertTrue(rows.indexOf("first question") < rows.indexOf("second question"));
        List<ChatMessage> list = MsgListViewModel.msgList;
        assertEquals(stored.get(before + 1).getLong("msg_id"), list.get(list.size() - 1).getMsgId());
    }

    /** G1/G4: the player's own row shows the team set for the player, and no avatar frame when the player has an avatar but no frame. */
    @Test
    public void ownRowShowsTheTeamAndTheFrameAsSet() throws Exception {
        chat = new GMChatHarness(127);
        chat.configure();
        chat.call("setChatConst", "{\"avatar_name\":\"Player One\",\"avatar_img\":\"me.png\",\"avatar_box\":\"\",\"vip_level\":3,"
                + "\"chat_bubble\":{\"bubble_img\":\"bubble_4.9.png\",\"text_color\":\"#000000\",\"name_color\":\"#303030\"}}");
        ChatConst.setTeamName("Wolves");
        chat.call("showChatView", OPEN);
        ChatMainView window = chat.window();
        send(window, "team check");

        RecyclerView list = window.msgRecyclerView.mRvMsg;
        View row = list.getChildAt(list.getChildCount() - 1);
        ChatConst.setTeamName(null);
        assertTrue(GMChatHarness.texts(row).contains("[Wolves] \nPlayer One\nteam check"));
        ImageView frame = ReflectionHelpers.getField(GMChatHarness.find(row, CSMessageAvatarView.class), "avatarBoxView");
        assertEquals(View.GONE, frame.getVisibility());
    }

    /** G4: a message updated by its id or by its key redraws its own row (the list's rows sit one below the header). */
    @Test
    public void updatesByIdAndKeyRedrawTheirRow() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open(OPEN);
        send(window, "redraw me");
        RecyclerView list = window.msgRecyclerView.mRvMsg;
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });

        int last = MsgListViewModel.msgList.size() - 1;
        ChatMessage sent = MsgListViewModel.msgList.get(last);
        assertEquals(last + 1, layout.findLastVisibleItemPosition());
        adapter.updateItem((int) sent.getMsgId(), layout.findFirstVisibleItemPosition(), layout.findLastVisibleItemPosition());
        adapter.updateItemWithKey(sent.getKey(), layout.findFirstVisibleItemPosition(), layout.findLastVisibleItemPosition());
        assertEquals(List.of(last + 1, last + 1), changed);
    }

    /** G5: a GM message arrives by the poll, is marked read and sets the status. */
    @Test
    public void gmMessageArrivesByThePoll() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open(OPEN);
        chat.server.addGmMessage("127", GMChatHarness.PLAYER, new JSONObject("{\"message\":\"We are looking into it.\",\"status\":\"process\"}"));

        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end
                && !rows(window).contains("We are looking into it."); ) {
            HostExample.settle();
        }
        HostExample.settle();
        assertTrue(rows(window).contains("We are looking into it."));
        assertEquals(1, chat.stored().get(chat.stored().size() - 1).getInt("is_read"));
        assertEquals("process", GMChatSystem.status);
    }

    /** G3: hideChatView from the game and the static hideChatView hide the window. */
    @Test
    public void hideChatViewHidesTheWindow() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open(OPEN);

        chat.call("hideChatView", "{\"vip_level\":5}");
        assertFalse(window.isShown());
        chat.call("showChatView", OPEN);
        assertTrue(window.isShown());
        GMChatSystem.hideChatView("");
        HostExample.settle();
        assertFalse(window.isShown());
    }

    /** G3: the back button (game 138's title bar) tells the game quitGMChatSystem and hides the window. */
    @Test
    public void backButtonQuits() throws Exception {
        chat = new GMChatHarness(138);
        ChatMainView window = chat.open(OPEN);

        assertTrue(window.backButton.isShown());
        window.backButton.performClick();
        HostExample.settle();
        assertTrue(chat.out.toString().contains("UnitySendMessage XYDSDK ChatCallFunc {\"method\":\"quitGMChatSystem\"}"));
        assertFalse(window.isShown());
    }

    /** G17: setGMTipView shows its text as a toast, in the default toast slots of a game with no look of its own. */
    @Test
    public void tipViewShowsAToast() throws Exception {
        chat = new GMChatHarness(131);
        ChatMainView window = chat.open(OPEN);

        chat.call("setGMTipView", "{\"alert_msg\":\"Servers restart in 5 minutes\"}");
        assertTrue(GMChatHarness.texts(window.toastView).contains("Servers restart in 5 minutes"));
    }
}
