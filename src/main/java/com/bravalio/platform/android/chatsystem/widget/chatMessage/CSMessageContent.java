/*
 * setMessage picks the text, runs it through MessageContentParser and turns the result into spans
 * with Html.fromHtml, using an image getter for emoji. It then restyles the links. The touch
 * listener hands every event to onLinkTouch, which hit-tests the touch against the URLSpans in the
 * current layout. Returning false there lets the event reach the message's other handlers.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;

/**
 * A message's text, or its translation once translated (status 3), with emoji, line breaks, links
 * and @names. A tap on a link or an @name goes to the game; any other touch goes on to the
 * message's own gestures.
 */
public class CSMessageContent extends AppCompatTextView {
    private static final String AT_COLOR = "#2665b2";
    private ChatMessage message;
    /**
     * This image getter is bound to this view and reused across setMessage calls.
     */
    private MessageContentParser.ContentImageGetter mImageGetter = new MessageContentParser.ContentImageGetter(this);

    public CSMessageContent(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setMaxWidth(ChatSystemUtils.ui2px(643));
        if (Constant.language.equals("ar_SA")) {
            setTextDirection(TEXT_DIRECTION_RTL);
        }
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onLinkTouch(event);
            }
        });
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
        // The translation is used only when the status equals CSMessageTranslateButton.SHOW. A
        // null result becomes an empty string before parsing.
        String content = message.getTranslateStatus() == CSMessageTranslateButton.SHOW ? message.getTranslation() : message.getCommonContent();
        MessageContentParser parser = new MessageContentParser(content == null ? "" : content);
        if (message.getChatType() == ChatMessage.NORMAL) {
            // Only NORMAL messages have raw HTML banned. Other types keep their markup.
            parser.banRawHtml();
        }
        parser.doNewLine().doEmoji(true).doUrl().doAt(message.getAtNameArray(), AT_COLOR);

        ChatBubble chatBubble = message.getChatBubble();
        // The bubble's text colour must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        setTextColor(chatBubble == null ? Color.BLACK : Color.parseColor(chatBubble.getTextColor()));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(ChatConst.getFontSize()));
        // The cast requires the fromHtml result to be Spannable, because handleLinkStyle edits its
        // spans in place.
        Spannable spannable = (Spannable) Html.fromHtml(parser.toString(), mImageGetter, null);
        MessageContentParser.handleLinkStyle(spannable, AT_COLOR);
        setText(spannable);
    }

    /**
     * Claims a touch only when it falls on a link; the lift sends the link (or the @name) with its
     * text to the game.
     */
    private boolean onLinkTouch(MotionEvent event) {
        Layout layout = getLayout();
        if (message == null || layout == null || !(getText() instanceof Spanned)) {
            return false;
        }
        Spanned text = (Spanned) getText();
        // The touch y, less the top padding, picks the line, and x, less the left padding, picks
        // the nearest character. A touch in the blank space past a short line maps to that line's
        // end, which may lie inside a link.
        int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop());
        int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft());
        // A zero-length range returns the spans that cover that offset.
        URLSpan[] links = text.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return false;
        }
        // DOWN and MOVE over a link are claimed too, though only ACTION_UP reports it. This keeps
        // the whole gesture from reaching the message's other handlers.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The description is the visible text of the first link found. The last argument is
            // true only for NORMAL messages.
            String des = text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString();
            ChatSystem.onUrlClickCallUnity(links[0].getURL(), des, message.getChannelId(), message.getChatId(),
                    message.getChatType() == ChatMessage.NORMAL);
        }
        return true;
    }
}
