/*
 * Runs the customer-service chat's player jobs end to end on real views. Each test builds a
 * GMChatHarness for a game id, queues GM messages on the test server, opens the window, and then
 * taps, drags, types or answers album picks. It checks both the views and what the server stored.
 * Between actions HostExample.settle() and later() let background requests and main-looper work
 * finish, and row() scrolls a message into view before its row is inspected. Failures are caused
 * by pointing Constant.platformURL at the server's down/ path, restored afterwards, or by stopping
 * the server. The @After stop() restores output and the server for the next test.
 */
package com.bravalio.platform.android.gmchatnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.forum.ForumActivity;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.CSUnreadBottomView;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.input.CSChatInputEmojiButton;
import com.bravalio.platform.android.gmchatnew.ui.input.CSChatInputRefView;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiLayout;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiPanel;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiTabLayout;
import com.bravalio.platform.android.gmchatnew.ui.message.CSLoadingDrawable;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContentView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageImage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageRefView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageSendStatusView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageSpecialBannerView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageTranslateButton;
import com.bravalio.platform.android.gmchatnew.ui.message.NormalMessageView;
import com.bravalio.platform.android.gmchatnew.ui.message.RefreshHeaderView;
import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeDetailsView;
import com.bravalio.platform.android.gmchatnew.ui.qaassociate.SearchResultListView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatTranslation;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.image.SmoothImageView;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.AlbumPickActivity;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.stubs.HostExample;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The customer-service chat's jobs G6-G16, G18 and G19: taps, swipes and typing on the real views. */
@RunWith(RobolectricTestRunner.class)
public class GMChatJobsTest {
    /**
     * The parameters for showChatView used by every test: in_login 0.
     */
    private static final String OPEN = "{\"in_login\":0}";
    /**
     * Each test builds it for its own game id; stop() needs it to be set.
     */
    private GMChatHarness chat;

    @After
    public void stop() {
        // Every test must assign chat first, or this call throws a NullPointerException.
        chat.stop();
    }

    // ---- the player's hands and eyes ----

    private void gm(String json) throws Exception {
        // Queues a message from the GM side on the test server for this game and PLAYER; queued
        // before opening, it is part of the history the window loads.
        chat.server.addGmMessage(String.valueOf(Constant.gameID), GMChatHarness.PLAYER, new JSONObject(json));
    }

    private static void later(long ms) throws Exception {
        // the workers' answers first, then the time that lets the list redraw with them
        HostExample.settle();
        // idleFor advances the main looper's clock by ms and runs every delayed task that falls
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        HostExample.settle();
    }

    private static RecyclerView list(ChatMainView window) {
        return window.msgRecyclerView.mRvMsg;
    }

    /** The row of the message whose text holds text, scrolled into view; null when none is shown. */
    private static NormalMessageView row(ChatMainView window, String text) throws Exception {
        // Searches msgList from the newest message back, so the latest match wins. Adapter
        // position i + 1 is used because item 0 is the refresh header; the pull test finds child 0
        // to be a RefreshHeaderView.
        RecyclerView list = list(window);
        List<ChatMessage> messages = MsgListViewModel.msgList;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (String.valueOf(messages.get(i).getMessage()).contains(text)) {
                list.scrollToPosition(i + 1);
                HostExample.settle();
                break;
            }
        }
        // Only rows attached to the list right now can be found; a row off screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof NormalMessageView && GMChatHarness.texts(child).contains(text)) {
                return (NormalMessageView) child;
            }
        }
        return null;
    }

    /** The shown TextView under view whose text is text. */
    private static TextView label(View view, String text) {
        // Matches the exact text on a shown view only, depth-first, and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = label(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event time are both now; the single-pointer event is recycled after dispatch,
        // as MotionEvent.obtain expects.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down on view at y and moved down by dy in steps, then lifted. */
    private static void drag(View view, float y, float dy) throws Exception {
        // x sits 4 px inside the right edge. Ten MOVE steps reach y + dy, so y 50 and dy 400 give
        // 90, 130 and so on up to 450, where the finger lifts.
        float x = view.getWidth() - 4;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, x, y + dy * step / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x, y + dy);
        HostExample.settle();
    }

    /** A tap on the first character of a text view. */
    private static void tapText(TextView view) throws Exception {
        // One pixel past the total padding, so the touch lands on the text's first character,
        // where a clickable span covering the label starts.
        touch(view, MotionEvent.ACTION_DOWN, view.getTotalPaddingLeft() + 1, view.getTotalPaddingTop() + 1);
        touch(view, MotionEvent.ACTION_UP, view.getTotalPaddingLeft() + 1, view.getTotalPaddingTop() + 1);
        HostExample.settle();
    }

    private static CSMessageTranslateButton translateButton(ChatMainView window, String text) throws Exception {
        return GMChatHarness.find(row(window, text), CSMessageTranslateButton.class);
    }

    private static void send(ChatMainView window, String text) throws Exception {
        // The text is typed with setText and the send button is clicked; settle then waits for the
        // send request and the list update.
        window.inputEditText.setText(text);
        window.sendButton.performClick();
        HostExample.settle();
    }

    private JSONObject lastStored() {
        List<JSONObject> stored = chat.stored();
        // The last entry the server stored, whoever sent it.
        return stored.get(stored.size() - 1);
    }

    /** The last message the player sent, as the server holds it. */
    private JSONObject lastSent() throws Exception {
        List<JSONObject> stored = chat.stored();
        // Precondition: at least one stored message has sender "player"; with none, the index runs
        // below zero and get throws.
        for (int i = stored.size() - 1; ; i--) {
            if ("player".equals(stored.get(i).getString("sender"))) {
                return stored.get(i);
            }
        }
    }

    private static int count(String text, String part) {
        int n = 0;
        // Each search resumes one character after the last hit, so overlaps count: "aa" in "aaa"
        // gives 2.
        for (int at = text.indexOf(part); at >= 0; at = text.indexOf(part, at + 1)) {
            n++;
        }
        return n;
    }

    /** A picture of that size in the app's cache, as the album would hold it. */
    private File picture(String name, int width, int height) throws Exception {
        File file = new File(chat.activity.getCacheDir(), name);
        // An RGB PNG with its top-left quarter filled, so the picture is not uniform; 64 x 48
        // fills 32 x 24.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, width / 2, height / 2);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the album pick that the plug-in started: the picture, or a cancel when it is null. */
    private void pick(File picture) throws Exception {
        // The plug-in first starts AlbumPickActivity, which in turn starts a GET_CONTENT picker.
        // That picker's result is fed back as RESULT_OK with the file URI, or as RESULT_CANCELED
        // with no data.
        Intent started = shadowOf(chat.activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(AlbumPickActivity.class, started).setup().get();
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(page).receiveResult(picker, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(Uri.fromFile(picture)));
        HostExample.settle();
    }

    private static List<String> imageSources(TextView view) {
        List<String> sources = new ArrayList<>();
        // The shown text must be a Spanned; each ImageSpan's source is the URL of the emoji
        // picture.
        Spanned text = (Spanned) view.getText();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            sources.add(span.getSource());
        }
        return sources;
    }

    /** How many listeners the chat's bus holds for that event. */
    private static int listeners(int event) {
        // Reads the EventBus singleton's private listener map by reflection; it is keyed by event
        // id.
        Map<Integer, List<?>> all = ReflectionHelpers.getField(EventBus.getDefault(), "listeners");
        return all.get(event).size();
    }

    // ---- the jobs ----

    /** G19: a swipe up the history shows the button and its tap goes back down; G6: a pull at the top loads the older page under the header. */
    @Test
    public void swipeShowsTheBottomButtonAndPullDownLoadsOlderMessages() throws Exception {
        chat = new GMChatHarness(127);
        // 25 GM messages on top of the server's own history, more than the first page holds.
        for (int i = 1; i <= 25; i++) {
            gm("{\"message\":\"Update " + i + "\"}");
        }
        ChatMainView window = chat.open(OPEN);
        RecyclerView list = list(window);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        CSUnreadBottomView toBottom = GMChatHarness.find(window, CSUnreadBottomView.class);
        // The first load brings only 20 messages; the older ones come with a pull at the top.
        assertEquals(20, MsgListViewModel.msgList.size());
        assertEquals(View.GONE, toBottom.getVisibility());

        // Dragging the finger down from y 50 moves the view away from the newest rows, which shows
        // the to-bottom button.
        drag(list, 50, 400);
        assertEquals(View.VISIBLE, toBottom.getVisibility());
        toBottom.performClick();
        HostExample.settle();
        // After the tap the adapter's last item is visible and the button is GONE again.
        assertEquals(list.getAdapter().getItemCount() - 1, layout.findLastVisibleItemPosition());
        assertEquals(View.GONE, toBottom.getVisibility());

        list.scrollToPosition(0);
        HostExample.settle();
        RefreshHeaderView header = ReflectionHelpers.getField(window.msgRecyclerView, "mRefreshHeaderView");
        // the server does not answer: the header stops turning and closes
        Constant.platformURL = chat.server.baseUrl() + "down/";
        drag(list, 50, 400);
        // After 600 ms the failed load still leaves 20 messages; by 1600 ms the header has closed
        // to height 0.
        later(600);
        assertEquals(20, MsgListViewModel.msgList.size());
        later(1000);
        assertEquals(0, header.getVisibleHeight());

        Constant.platformURL = chat.server.baseUrl();
        drag(list, 50, 400);
        later(600);
        List<ChatMessage> messages = MsgListViewModel.msgList;
        // 27 means the 20 already shown plus the 7 older stored messages. The list then matches
        // the server's stored order id for id.
        assertEquals(27, messages.size());
        later(1000);
        assertEquals(0, header.getVisibleHeight());
        for (int i = 0; i < messages.size(); i++) {
            assertEquals(chat.stored().get(i).getLong("msg_id"), messages.get(i).getMsgId());
        }
        // the older page sits under the header, where the pull left the list
        assertTrue(list.getChildAt(0) instanceof RefreshHeaderView);
        // Child 1, right under the header, holds the welcome text from the start of the stored
        // history.
        assertTrue(GMChatHarness.texts(list.getChildAt(1)).contains("Welcome to customer service"));
    }

    /** G7: a picture picked from the album is uploaded and sent; a cancelled pick or a failed upload sends nothing. G8: its preview saves it to the album. */
    @Test
    public void pictureFromTheAlbumIsSentPreviewedAndSaved() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open(OPEN);
        int before = chat.stored().size();

        // A cancelled pick and a pick whose upload fails each leave both the server and the list
        // unchanged.
        window.sendImageButton.performClick();
        pick(null);
        Constant.platformURL = chat.server.baseUrl() + "down/";
        window.sendImageButton.performClick();
        pick(picture("lost.png", 40, 30));
        Constant.platformURL = chat.server.baseUrl();
        assertEquals(before, chat.stored().size());
        assertEquals(before, MsgListViewModel.msgList.size());

        // The stored message has format img, the picture's width, a local_url built from the game,
        // the player, a number and the file name, and an img_url on the server.
        File png = picture("receipt.png", 64, 48);
        window.sendImageButton.performClick();
        pick(png);
        JSONObject sent = lastStored();
        assertEquals(before + 1, chat.stored().size());
        assertEquals("img", sent.getString("msg_format"));
        JSONObject image = sent.getJSONObject("img_message");
        assertEquals(64, image.getInt("width"));
        assertTrue(image.getString("local_url").matches("img_127_" + GMChatHarness.PLAYER + "_\\d+_receipt\\.png"));
        String url = image.getString("img_url");
        assertTrue(url.startsWith(chat.server.baseUrl() + "uploads/"));
        // The uploaded picture is downloaded again and compared byte for byte with the file that
        // was picked.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }

        // G8: full screen, then save to the album; its row scrolled into view, as row() does for texts
        for (int i = 0; i < MsgListViewModel.msgList.size(); i++) {
            if (MsgListViewModel.msgList.get(i).getImageMessage() != null) {
                list(window).scrollToPosition(i + 1);
            }
        }
        HostExample.settle();
        CSMessageImage shown = GMChatHarness.find(list(window), CSMessageImage.class);
        assertNotNull(shown.getDrawable());
        shown.performClick();
        HostExample.settle();
        // Tapping the image opens a full-screen dialog with a SmoothImageView that holds the
        // picture.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        SmoothImageView full = GMChatHarness.find(preview.getWindow().getDecorView(), SmoothImageView.class);
        assertNotNull(full.getDrawable());
        // Robolectric gives the bytes written to that content URI to this stream, so a non-empty
        // stream shows the save wrote a picture.
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // the album's first picture
        shadowOf(chat.activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album);
        ((ViewGroup) full.getParent()).getChildAt(1).performClick();
        HostExample.settle();
        assertTrue(album.size() > 0);
        // The download_success toast confirms the save.
        assertEquals(ChatSystemUtils.getMessage("download_success"), ShadowToast.getTextOfLatestToast());
    }

    /** G7, game 133: the picked picture is scaled to 1000 wide and shown first; a tap on the preview sends it. */
    @Test
    public void game133PreviewsThePictureBeforeSending() throws Exception {
        chat = new GMChatHarness(133);
        ChatMainView window = chat.open(OPEN);
        int before = chat.stored().size();

        window.sendImageButton.performClick();
        // 1200 x 600 goes in; nothing is stored until the preview is tapped. Then the size is 1000
        // x 500, the same 2:1 ratio (600 * 1000 / 1200 = 500).
        pick(picture("map.png", 1200, 600));
        assertEquals(View.VISIBLE, window.sendImageView.getVisibility());
        assertEquals(before, chat.stored().size());
        window.sendImageView.performClick();
        HostExample.settle();

        assertEquals(View.GONE, window.sendImageView.getVisibility());
        JSONObject image = lastStored().getJSONObject("img_message");
        assertEquals(1000, image.getInt("width"));
        assertEquals(500, image.getInt("height"));
        assertTrue(image.getString("img_url").startsWith(chat.server.baseUrl() + "uploads/"));
    }

    /** G10: storyline and FAQ options send their replies; G9: typing shows the FAQ rows that match, a tap asks one. */
    @Test
    public void optionsAndFaqSuggestionsAskQuestions() throws Exception {
        chat = new GMChatHarness(127);
        // A question_answer message whose qa_list offers ids 1 and 3; the test below asks id 3.
        gm("{\"msg_format\":\"question_answer\",\"message\":\"Maybe one of these helps:\",\"question_answer_message\":"
                + "{\"qa_list\":[{\"qa_id\":1,\"content\":\"How do I reset my password?\"},{\"qa_id\":3,\"content\":\"Where is my purchase?\"}]}}");
        ChatMainView window = chat.open(OPEN);

        ((View) label(row(window, "Welcome to customer service"), "I found a bug in the game").getParent()).performClick();
        HostExample.settle();
        // The welcome row's option is a TextView inside a clickable parent; clicking it sent
        // storyline_new_reply with that option's qa_id, 102.
        JSONObject reply = lastSent();
        assertEquals("storyline_new_reply", reply.getString("msg_format"));
        assertEquals(102, reply.getJSONObject("storyline_reply_message").getInt("qa_id"));
        ((View) label(row(window, "Maybe one of these helps"), "Where is my purchase?").getParent()).performClick();
        HostExample.settle();
        // A qa_list option sends question_answer_ask with its qa_id and its own text as the
        // message.
        JSONObject ask = lastSent();
        assertEquals("question_answer_ask", ask.getString("msg_format"));
        assertEquals(3, ask.getJSONObject("question_answer_ask_message").getInt("qa_id"));
        assertEquals("Where is my purchase?", ask.getString("message"));

        // G9: the rows gm/get_qa put in the database, version kept for the language
        assertEquals(2, XinydSharedPreferencesUtils.getIntValue("qa_version_en_EN"));
        assertEquals("pre-process", GMChatSystem.status);
        SearchResultListView results = GMChatHarness.find(window, SearchResultListView.class);
        // "refund" matches no stored row, so the results stay GONE. "HOW" matches regardless of
        // case and lists 4 rows, three of them How questions; the purchase question offered in the
        // message is not one of them.
        window.inputEditText.setText("refund");
        HostExample.settle();
        assertEquals(View.GONE, results.getVisibility());
        window.inputEditText.setText("HOW");
        HostExample.settle();
        assertEquals(View.VISIBLE, results.getVisibility());
        String shown = GMChatHarness.texts(results);
        assertEquals(4, results.getAdapter().getCount());
        assertTrue(shown.contains("How do I reset my password?\nHow do I link my account?\nHow do I change my name?"));
        assertFalse(shown.contains("Where is my purchase?"));
        // "link" narrows the list to the linking question. Tapping row 0 clears the input, hides
        // the results and asks qa_id 2.
        window.inputEditText.setText("link");
        HostExample.settle();
        results.getChildAt(0).performClick();
        HostExample.settle();
        assertEquals("", window.inputEditText.getText().toString());
        assertEquals(View.GONE, results.getVisibility());
        ask = lastSent();
        assertEquals("question_answer_ask", ask.getString("msg_format"));
        assertEquals(2, ask.getJSONObject("question_answer_ask_message").getInt("qa_id"));
        // Waits up to 12 s of wall-clock time for the answer text to appear in a laid-out row.
        for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end
                && !GMChatHarness.texts(list(window)).contains("choose the service you want to link"); ) {
            // the answer may come by the poll, which does not scroll: the player scrolls down
            list(window).scrollToPosition(list(window).getAdapter().getItemCount() - 1);
            HostExample.settle();
        }
        assertTrue(GMChatHarness.texts(list(window)).contains("choose the service you want to link"));
    }

    /** G11: solved/unsolved and the stars each send one feedback and show the choice, each star with its own label; G12: translation, its toggle, and a failure that stops the spinner. */
    @Test
    public void feedbackAndTranslation() throws Exception {
        chat = new GMChatHarness(127);
        gm("{\"message\":\"Is your problem solved?\",\"show_solved\":0}");
        gm("{\"msg_format\":\"feedback_score\",\"message\":\"How would you rate our support?\"}");
        gm("{\"message\":\"Bonjour\"}");
        gm("{\"message\":\"Guten Tag\"}");
        ChatMainView window = chat.open(OPEN);
        // Stored indexes 2 and 3 are the first two queued GM messages, the solved question and the
        // rating, after the server's two earlier messages.
        long solvedId = chat.stored().get(2).getLong("msg_id");
        long ratedId = chat.stored().get(3).getLong("msg_id");

        ViewGroup parts = (ViewGroup) GMChatHarness.find(row(window, "Is your problem solved?"), CSMessageFeedbackView.class).getChildAt(1);
        // Solved, unsolved, then solved again (children 0 and 2 of the choice group). Only one
        // feedback is recorded for this row, result 1, and solved keeps the chosen colour.
        parts.getChildAt(0).performClick();
        parts.getChildAt(2).performClick();
        parts.getChildAt(0).performClick();
        HostExample.settle();
        TextView solved = label(parts, ChatSystemUtils.getMessage("gm_solved"));
        assertEquals(0xfffce579, solved.getCurrentTextColor());
        assertEquals(0xffa3a3a3, label(parts, ChatSystemUtils.getMessage("gm_unsolved")).getCurrentTextColor());

        ViewGroup stars = (ViewGroup) GMChatHarness.find(row(window, "How would you rate"), CSMessageStarJudgementView.class).getChildAt(1);
        // Star 4, then star 1: the first pick stays, so the label is feedback_4 and the server
        // records result 4.
        stars.getChildAt(3).performClick();
        stars.getChildAt(0).performClick();
        HostExample.settle();
        assertTrue(GMChatHarness.texts(stars).contains(ChatSystemUtils.getMessage("feedback_4")));
        List<JSONObject> feedback = chat.server.feedback();
        assertEquals(2, feedback.size());
        assertEquals(solvedId, feedback.get(0).getLong("msg_id"));
        assertEquals(1, feedback.get(0).getInt("feedback_result"));
        assertEquals(ratedId, feedback.get(1).getLong("msg_id"));
        assertEquals(4, feedback.get(1).getInt("feedback_result"));
        // the five stars have five labels in every language
        for (HashMap<String, String> labels : ChatTranslation.messages.values()) {
            // A set of the five labels per language; size 5 means no two stars share a label.
            HashSet<String> names = new HashSet<>();
            for (int star = 1; star <= 5; star++) {
                names.add(labels.get("feedback_" + star));
            }
            assertEquals(5, names.size());
        }

        // G12
        CSMessageTranslateButton translate = translateButton(window, "Bonjour");
        translate.performClick();
        // The button shows CSLoadingDrawable while the translation request is under way.
        assertTrue(translate.getDrawable() instanceof CSLoadingDrawable);
        // the spinner gives the canvas back as it got it
        Canvas canvas = new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        translate.getDrawable().draw(canvas);
        // A fresh Canvas has save count 1, so 1 after drawing means every save was matched by a
        // restore.
        assertEquals(1, canvas.getSaveCount());
        later(500);
        String translation = "[no translation engine: en] Bonjour";
        assertTrue(GMChatHarness.texts(row(window, "Bonjour")).contains(translation));
        // A second tap hides the translation and a third shows it again, each after 500 ms.
        translateButton(window, "Bonjour").performClick();
        later(500);
        assertFalse(GMChatHarness.texts(row(window, "Bonjour")).contains(translation));
        translateButton(window, "Bonjour").performClick();
        later(500);
        assertTrue(GMChatHarness.texts(row(window, "Bonjour")).contains(translation));

        // With the server stopped the request fails: the spinner goes, the button's status returns
        // to RAW and no translation text appears.
        chat.server.stop();
        translateButton(window, "Guten Tag").performClick();
        later(500);
        CSMessageTranslateButton other = translateButton(window, "Guten Tag");
        assertFalse(other.getDrawable() instanceof CSLoadingDrawable);
        assertEquals(CSMessageTranslateButton.RAW, (int) ReflectionHelpers.getField(other, "status"));
        assertFalse(GMChatHarness.texts(row(window, "Guten Tag")).contains("no translation engine"));
    }

    /** G13: the flipper cycles the notices' titles, unread notices pop up once each, a tapped title opens its details. */
    @Test
    public void noticesFlipPopUpOnceAndOpen() throws Exception {
        chat = new GMChatHarness(127);
        // Robolectric leaves the game's window hidden, which stops a flipper; a device shows it
        ReflectionHelpers.callInstanceMethod(chat.activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ChatMainView window = chat.open(OPEN);
        ViewFlipper flipper = GMChatHarness.find(window.noticeView, ViewFlipper.class);
        assertEquals(View.VISIBLE, window.noticeView.getVisibility());
        // Two notices come from the server; after 3100 ms the flipper has moved on to the second
        // title.
        assertEquals(2, flipper.getChildCount());
        assertEquals("Maintenance", ((TextView) flipper.getCurrentView()).getText().toString());
        later(3100);
        assertEquals("New event", ((TextView) flipper.getCurrentView()).getText().toString());
        // the list comes again while the first notice is open: no second dialog, nothing twice
        chat.call("hideChatView", "{}");
        chat.call("showChatView", OPEN);

        List<String> popped = new ArrayList<>();
        // Confirms, one after another, up to three dialogs while the latest is showing. Exactly
        // two pop, in list order, and the second notice's read flag is stored under PLAYER + "_2".
        for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            NoticeDetailsView details = GMChatHarness.find(dialog.getWindow().getDecorView(), NoticeDetailsView.class);
            popped.add(GMChatHarness.texts(details));
            ((View) ReflectionHelpers.getField(details, "confirmBtn")).performClick();
            HostExample.settle();
        }
        assertEquals(2, popped.size());
        assertTrue(popped.get(0).startsWith("Maintenance\nThe servers will be down"));
        assertTrue(popped.get(1).startsWith("New event\nThe summer event starts"));
        assertTrue(XinydSharedPreferencesUtils.getBooleanValue(GMChatHarness.PLAYER + "_2"));

        // already read: opening again pops nothing up
        int shown = ShadowDialog.getShownDialogs().size();
        chat.call("hideChatView", "{}");
        chat.call("showChatView", OPEN);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Waits at most two 3 s flips until Maintenance is current, then taps it to open its
        // details.
        for (int i = 0; i < 2 && !"Maintenance".equals(((TextView) flipper.getCurrentView()).getText().toString()); i++) {
            later(3000);
        }
        flipper.getCurrentView().performClick();
        HostExample.settle();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        assertTrue(GMChatHarness.texts(details.getWindow().getDecorView()).contains("Maintenance\nThe servers will be down"));
    }

    /** G14: the panel shows the configured groups and every picture (four cells asking for each address at once), a pick goes in at the cursor, and emoji show in sent and received messages. */
    @Test
    public void emojiPanelPicksIntoTheInputAndShowsInMessages() throws Exception {
        chat = new GMChatHarness(127);
        // 30 faces whose picture is (id + 3) / 4 followed by _face.png: ids 1 to 4 use 1_face.png,
        // 5 to 8 use 2_face.png, and 29 and 30 use 8_face.png.
        StringBuilder faces = new StringBuilder();
        for (int id = 1; id <= 30; id++) {
            faces.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"img\":\"").append((id + 3) / 4).append("_face.png\"}");
        }
        // [#32] is an id in group 2 (clap.png) and is drawn as a picture; [#999] matches no emoji
        // and stays as text.
        gm("{\"message\":\"Welcome [#32] [#999]\"}");
        chat.configure();
        // the stand-in serves them as uploads/1_face.png to 8_face.png, each for four faces in a row
        for (int n = 1; n <= 8; n++) {
            // The same 300 x 300 file is uploaded eight times through the plug-in's own upload
            // helper.
            XinydFileUtils.uploadFile(chat.server.baseUrl() + "apis/sdk/upload_chat_img", picture("face.png", 300, 300),
                    new HashMap<>(), "img_file", "multipart/form-data", false);
        }
        String res = chat.server.baseUrl() + "uploads/";
        chat.call("setChatResources", "{\"res_url\":\"" + res + "\",\"emoji_groups\":["
                + "{\"id\":1,\"icon\":\"faces.png\",\"emojis\":[" + faces + "]},"
                + "{\"id\":2,\"icon\":\"hands.png\",\"emojis\":[{\"id\":31,\"img\":\"wave.png\"},{\"id\":32,\"img\":\"clap.png\"}]}],"
                + "\"share_msg_groups\":[]}");
        chat.call("showChatView", OPEN);
        ChatMainView window = chat.window();

        GMChatHarness.find(window, CSChatInputEmojiButton.class).performClick();
        HostExample.settle();
        CSEmojiLayout panel = GMChatHarness.find(window, CSEmojiLayout.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        CSEmojiTabLayout tabs = GMChatHarness.find(panel, CSEmojiTabLayout.class);
        // Two groups give two tabs; the 30 faces fill two pages, the first holding 28 cells.
        assertEquals(2, tabs.getAdapter().getItemCount());
        CSEmojiPanel grid = GMChatHarness.find(panel, CSEmojiPanel.class);
        RecyclerView pages = (RecyclerView) grid.getParent();
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals(28, grid.getChildCount());
        // the picture itself in every cell (a file read as gone would give Robolectric's 100 x 100 stand-in)
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(300, ((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }

        window.inputEditText.setText("Thanks !");
        // The cursor sits at 7, between "Thanks " and "!"; cell 2 is face id 3, so [#3] goes in
        // there.
        window.inputEditText.setSelection(7);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("Thanks [#3]!", window.inputEditText.getText().toString());

        // The second tab has one page with two cells; cell 0 is id 31, inserted after [#3].
        tabs.getChildAt(1).performClick();
        HostExample.settle();
        assertEquals(1, pages.getAdapter().getItemCount());
        grid = GMChatHarness.find(panel, CSEmojiPanel.class);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Thanks [#3][#31]!", window.inputEditText.getText().toString());

        window.sendButton.performClick();
        HostExample.settle();
        assertEquals("Thanks [#3][#31]!", lastStored().getString("message"));
        CSMessageContent sent = GMChatHarness.find(row(window, "Thanks"), CSMessageContent.class);
        // The sent ids 3 and 31 become 1_face.png and wave.png under res_url; the received [#32]
        // becomes clap.png.
        assertEquals(List.of(res + "1_face.png", res + "wave.png"), imageSources(sent));
        CSMessageContent received = GMChatHarness.find(row(window, "Welcome"), CSMessageContent.class);
        assertEquals(List.of(res + "clap.png"), imageSources(received));
        assertTrue(received.getText().toString().contains("[#999]"));

        // the panel and the input bar leave the bus with the window, and come back with it
        ViewGroup parent = (ViewGroup) window.getParent();
        // Counts the bus listeners for event ids 2 and 3. Detaching the window removes one from
        // each, and reattaching adds it back.
        int emoji = listeners(2);
        int touch = listeners(3);
        parent.removeView(window);
        assertEquals(emoji - 1, listeners(2));
        assertEquals(touch - 1, listeners(3));
        parent.addView(window);
        assertEquals(emoji, listeners(2));
        assertEquals(touch, listeners(3));
    }

    /** G15: a long press copies or quotes; the quote goes with the next text, a closed one does not, and a tap on a quote scrolls to its message. */
    @Test
    public void longPressCopiesAndQuotes() throws Exception {
        chat = new GMChatHarness(127);
        for (int i = 1; i <= 25; i++) {
            gm("{\"message\":\"Step " + i + " done\"}");
        }
        ChatMainView window = chat.open(OPEN);
        RecyclerView list = list(window);
        list.scrollToPosition(0);
        HostExample.settle();
        // Only the newest 20 load, Step 6 to Step 25, so index 0 is Step 6, the message quoted
        // below; ref_id must carry its id.
        long quotedId = MsgListViewModel.msgList.get(0).getMsgId();
        CSMessageContentView quoted = GMChatHarness.find(row(window, "Step 6 done"), CSMessageContentView.class);

        quoted.performLongClick();
        // The long press opens a popup; its second child holds the copy and reply buttons, in that
        // order.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View copy = ((ViewGroup) menu.getChildAt(1)).getChildAt(0);
        View reply = ((ViewGroup) menu.getChildAt(1)).getChildAt(1);
        copy.performClick();
        HostExample.settle();
        ClipboardManager clipboard = (ClipboardManager) chat.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Step 6 done", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the text on the clipboard and shows copy_success in the window's own toast
        // view.
        assertTrue(GMChatHarness.texts(window.toastView).contains(ChatSystemUtils.getMessage("copy_success")));

        // a closed quote is not sent
        CSChatInputRefView bar = GMChatHarness.find(window.inputLayout, CSChatInputRefView.class);
        quoted.performLongClick();
        reply.performClick();
        HostExample.settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(GMChatHarness.texts(bar).contains("GM : Step 6 done"));
        // The bar's ImageView closes the quote, so the next send carries no ref_message.
        GMChatHarness.find(bar, ImageView.class).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        send(window, "Never mind");
        assertFalse(lastStored().has("ref_message"));

        Thread.sleep(3000);
        list.scrollToPosition(0);
        HostExample.settle();
        quoted = GMChatHarness.find(row(window, "Step 6 done"), CSMessageContentView.class);
        quoted.performLongClick();
        reply.performClick();
        // A send with an open quote carries the quoted message's ref_id and ref_desc and closes
        // the bar.
        send(window, "Step 6 fails for me");
        assertEquals(View.GONE, bar.getVisibility());
        JSONObject ref = lastStored().getJSONObject("ref_message");
        assertEquals(quotedId, ref.getLong("ref_id"));
        assertEquals("Step 6 done", ref.getString("ref_desc"));

        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // After sending, the list is at the bottom, so position 1 is off screen; tapping the quote
        // scrolls until position 1 is visible.
        assertTrue(layout.findFirstVisibleItemPosition() > 1);
        CSMessageRefView quote = GMChatHarness.find(row(window, "Step 6 fails for me"), CSMessageRefView.class);
        assertEquals(View.VISIBLE, quote.getVisibility());
        quote.performClick();
        HostExample.settle();
        assertTrue(layout.findFirstVisibleItemPosition() <= 1 && layout.findLastVisibleItemPosition() >= 1);
        assertNotNull(row(window, "Step 6 done"));
    }

    /** G16: a form link opens the forum page with its placeholders filled and closing it pulls the mock messages; goto links and share cards go to the game; other links, and a prefix without text, open the browser. */
    @Test
    public void linksAndShareCards() throws Exception {
        chat = new GMChatHarness(127);
        // The form link holds placeholders for the language, game, server, player and source; the
        // tap fills them from Xinyd.init, setGMChatParams and the gm source.
        gm("{\"message\":\"#url[https://forum.example/{lang}/form?game={game_id}&server={server_id}&player={player_id}&from={source}]{form:Fill in the form}\"}");
        gm("{\"message\":\"#goto[shop]{Open the shop}\"}");
        gm("{\"message\":\"#url[https://example.com/help]{Read more}\"}");
        gm("{\"message\":\"#url[https://example.com/faq]{web:}\"}");
        gm("{\"msg_format\":\"help_center\",\"share_message\":{\"id\":0}}");
        ChatMainView window = chat.open(OPEN);

        tapText(label(row(window, "Fill in the form"), "Fill in the form"));
        Intent forum = shadowOf(chat.activity).getNextStartedActivity();
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        // The player value is not sent as is: the expected value is PLAYER XOR-ed with the
        // constant shown.
        assertEquals("https://forum.example/en_EN/form?game=127&server=1&player=" + (10001L ^ 3575942651L) + "&from=gm",
                forum.getStringExtra(ForumActivity.EXTRA_URL));
        ActivityController<ForumActivity> page = Robolectric.buildActivity(ForumActivity.class, forum).setup();
        // Finishing the page and running its lifecycle down makes the chat pull messages again;
        // the server's form acknowledgement then appears in the list.
        page.get().finish();
        page.pause().stop().destroy();
        HostExample.settle();
        assertTrue(GMChatHarness.texts(list(window)).contains("we have received your form"));

        // #goto links and help_center share cards both call jumpToGame. The card's jump_params
        // take id 0 and the type "help", the content of the help_center group in share_msg_groups.
        tapText(label(row(window, "Open the shop"), "Open the shop"));
        assertTrue(chat.out.toString().contains("UnitySendMessage XYDSDK ChatCallFunc "
                + "{\"method\":\"jumpToGame\",\"params\":{\"jump_type\":\"goto\",\"jump_params\":{\"id\":-1,\"type\":\"shop\"}}}"));
        GMChatHarness.find(row(window, "Help center"), CSMessageSpecialBannerView.class).performClick();
        assertTrue(chat.out.toString().contains("UnitySendMessage XYDSDK ChatCallFunc "
                + "{\"method\":\"jumpToGame\",\"params\":{\"jump_type\":\"help_center\",\"jump_params\":{\"id\":0,\"type\":\"help\"}}}"));
        // Any other #url link opens ACTION_VIEW with its address.
        tapText(label(row(window, "Read more"), "Read more"));
        Intent browser = shadowOf(chat.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/help", browser.getDataString());
        // a prefix with no text: the link shows its address
        tapText(label(row(window, "example.com/faq"), "https://example.com/faq"));
        assertEquals("https://example.com/faq", shadowOf(chat.activity).getNextStartedActivity().getDataString());
    }

    /** G18: a send the server refuses shows the failed icon and sorts after later sent messages; its tap (even a double tap) sends the message again, once. */
    @Test
    public void failedSendIsResentByATap() throws Exception {
        chat = new GMChatHarness(127);
        ChatMainView window = chat.open(OPEN);
        int before = chat.stored().size();

        // With sends failing, the message stays in the list with a visible failed icon and nothing
        // stored.
        Constant.platformURL = chat.server.baseUrl() + "down/";
        send(window, "Are you there?");
        CSMessageSendStatusView status = GMChatHarness.find(row(window, "Are you there?"), CSMessageSendStatusView.class);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(before, chat.stored().size());
        // a message sent later sorts before the unsent one, whichever order the list holds them in
        ChatMessage unsent = MsgListViewModel.msgList.get(MsgListViewModel.msgList.size() - 1);
        // A message 5 units later than the unsent one, id 900; MsgComparator puts it first
        // whichever order the pair starts in.
        ChatMessage later = new ChatMessage();
        later.setMsgId(900);
        later.setSendTime(unsent.getSendTime() + 5);
        List<ChatMessage> pair = new ArrayList<>(List.of(unsent, later));
        pair.sort(new ChatMessageUtils.MsgComparator());
        assertEquals(List.of(later, unsent), pair);

        Constant.platformURL = chat.server.baseUrl();
        // Two quick taps send only once: one more stored message, the icon hidden, the text shown
        // once, and the last list entry carrying the server's msg_id.
        status.performClick();
        status.performClick();
        HostExample.settle();
        assertEquals(before + 1, chat.stored().size());
        assertEquals("Are you there?", lastStored().getString("message"));
        assertEquals(View.GONE, GMChatHarness.find(row(window, "Are you there?"), CSMessageSendStatusView.class).getVisibility());
        assertEquals(1, count(GMChatHarness.texts(list(window)), "Are you there?"));
        assertEquals(lastStored().getLong("msg_id"), MsgListViewModel.msgList.get(MsgListViewModel.msgList.size() - 1).getMsgId());
    }
}
