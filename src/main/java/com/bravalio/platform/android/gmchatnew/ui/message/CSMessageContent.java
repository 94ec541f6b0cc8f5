/*
 * Renders the text of one chat message, or its translation, as styled HTML inside a bubble.
 * setMessage runs the raw text through MessageContentParser, turns the result into a Spannable
 * with Html.fromHtml, and keeps that Spannable so changeURLColor can recolour link ranges as
 * presses and releases are reported. onUrlClick routes a tapped link by its prefix to a form page,
 * an in-game jump or the browser. After setTranslationMode, a view stays in translation mode and
 * shows a divider line above the translated text.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageContent extends AppCompatTextView {
    /**
     * A single static drawable is shared as the divider background by every view in translation
     * mode.
     */
    private static LineDrawable lineDrawable = new LineDrawable();
    private String atColor = "#2665b2";
    LinearLayout.LayoutParams mLp;
    private boolean translationMode = false;

    private ChatMessage message;
    private Spannable spannable;
    private boolean isReleased = false;
    private MessageContentParser.ContentImageGetter mImageGetter = new MessageContentParser.ContentImageGetter(this);

    public CSMessageContent(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(mLp);
        setTextColor(0xFFFFFFFF);
        setPadding(0, 0, 0, 0);

        // Game 138 gets a wider max width and its own font from assets, and it keeps the default
        // link colour.
        if (Constant.gameID != 138) {
            setLinkTextColor(0xFFFCE579);
            setMaxWidth(ChatSystemUtils.ui2px(643));
            setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(36));
        } else {
            setMaxWidth(XinydUtils.getPXWidth(Constant.activity, 1342));
            setTextSize(TypedValue.COMPLEX_UNIT_PX,ChatSystemUtils.ui2px(36));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(),"fonts/NotoSans-Medium.ttf"));
        }

        // One shared handler receives the touches for every instance.
        setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());
        // Right-to-left direction is forced only for this exact language code.
        if (Constant.language.equals("ar_SA")) {
            setTextDirection(TEXT_DIRECTION_RTL);
        }
    }

    public void setTranslationMode() {
        this.translationMode = true;
        // This class has no call that clears translation mode, so a view switched into it stays a
        // translation line.
        setBackground(lineDrawable);
        mLp.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        setPadding(0, ChatSystemUtils.ui2px(10), 0, 0);
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
        String content = message.getMessage();
        message.getMsgType();
        if (translationMode) {
            // The translation line hides itself unless the message's translate status is SHOW, and
            // it returns before any parsing.
            if (this.message.getTranslateStatus() != CSMessageTranslateButton.SHOW) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            content = message.getTranslation();
        }

        MessageContentParser parser = new MessageContentParser(content);
        parser.banRawHtml().doNewLine().doEmoji().doUrl();
        if (this.message.isFromUser()) {
            setTextColor(ChatConst.userBubble.getTextColor());
        } else {
            setTextColor(ChatConst.gmBubble.getTextColor());
        }

        // Html.fromHtml returns a SpannableStringBuilder, so the cast holds. Keeping the Spannable
        // lets changeURLColor edit spans in place and set the text again.
        spannable = (Spannable) Html.fromHtml(parser.toString(), mImageGetter, null);
        MessageContentParser.handleLinkStyle(spannable,atColor);
        setText(spannable);
    }

    public void onUrlClick(String url, String des) {
        try {
            // "form:" is 5 characters long, so substring(5) leaves the page URL with its
            // placeholders. Each placeholder is then replaced with the current game, user and
            // session values, and the time is given in Unix seconds.
            if (url.startsWith("form:")) {
                String baseUrl = url.substring(5);
                baseUrl = baseUrl.replace("{game_id}", String.valueOf(Constant.gameID))
                        .replace("{lang}", Constant.language)
                        .replace("{time}", String.valueOf(System.currentTimeMillis() / 1000L))
                        .replace("{uid}", Constant.currentUser.getUserID())
                        .replace("{player_id}", encrypt(Constant.currentPlayerID))
                        .replace("{channel}", ChatConst.channel)
                        .replace("{server_id}", ChatConst.serverId)
                        .replace("{source}", "gm");
                XinydUtils.logD("formUrl: " + baseUrl);
                Xinyd.openMafiaForumActivity("", baseUrl,
                        new XinydInterface.onCloseMafiaForumActivityListener() {
                            @Override
                            public void onClosed() {
                                ChatMessageUtils.pullMockMessage();
                            }

                            @Override
                            public void onJumpTo(String data) {
                            }
                        });
            } else if (url.startsWith("goto:")) {
                // Everything after "goto:" is passed on as the query for the in-game jump, with -1
                // as the numeric argument.
                String queryFunction = url.substring(5);
                GMChatSystem.jumpToGame("goto", -1L, queryFunction);
            } else if (url.startsWith("image:") || url.startsWith("video:")) {
                url = url.substring(6);
                Xinyd.openBrowser(url);
            } else {
                Xinyd.openBrowser(url);
            }
        } catch (Exception ex) {
            // Any failure, such as encrypt rejecting a player ID that is not a decimal number, is
            // logged, and the tap does nothing more.
            SDKLog.writeExceptionLog(ex);
        }
    }

    /**
     * flag true means pressed: the range turns red. false means released: the @ colour or link
     * colour comes back. isReleased records that a release happened.
     */
    public void changeURLColor(boolean flag, final String content, final int start, final int end) {
        if (flag) {
            isReleased = false;
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(255, 68, 68)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (content.startsWith("@")) {
                // new Handler() binds to the calling thread's Looper, so this needs a thread that
                // has one, as the UI thread does.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 500 ms, a mention that is still held is set back to the @ colour,
                        // so a long press keeps it red for only half a second. The range check
                        // skips the change if the text has since become shorter.
                        if (isReleased == false && start >= 0 && end > 0 && end <= spannable.length()) {
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            setText(spannable);
                        }
                    }
                }, 500);

            }
        } else {
            isReleased = true;
            // A release restores @ mentions to atColor and other links to the parser's link
            // colour.
            if (content.startsWith("@")) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new ForegroundColorSpan(MessageContentParser.LINK_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(spannable);
    }

    /**
     * Parses the player ID as a long, XORs it with a fixed constant, and returns the result in
     * decimal. A null or non-numeric ID throws NumberFormatException.
     */
    private static String encrypt(String playerId){

        long xor = 3575942651L;
        String xorPlayerId = String.valueOf(Long.valueOf(playerId)^xor);
        return  xorPlayerId;
    }

    /**
     * Draws the divider at the top of a translation line: a black 1 px line at y 0 over a grey
     * line at y 1, each 1000 px long whatever the bounds.
     */
    private static class LineDrawable extends Drawable {
        Paint mPaint = new Paint();
        @Override
        public void draw(Canvas canvas) {
            mPaint.setColor(0xFF000000);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(0, 0, 1000, 0, mPaint);
            mPaint.setColor(0xFF3E4040);
            canvas.drawLine(0, 1, 1000, 1, mPaint);
        }
        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }
        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
