/*
 * Draws the quoted "reply to" bar inside a chat message as one ellipsized line of "name: content".
 * The name gets its own color, and the content is run through MessageContentParser for emoji and
 * HTML images. Colors come from the message's ChatBubble, or from the ChatBubble defaults when it
 * has none, and are painted by the inner RefBgDrawable. Tapping the bar asks the message list to
 * jump to the quoted message, or shows a tip when that message can no longer be reached.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.message.RefMessage;
import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatMessageUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.chatsystem.widget.chatListView.CSMessageListView;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class CSMessageRefView extends AppCompatTextView implements View.OnClickListener{
    
    private Context mContext;
    private RefMessage mRefMessage;
    /**
     * Resolves images inside the quoted HTML and sizes them to 40 ui units.
     */
    private MessageContentParser.ContentImageGetter mImageGetter;
    private RefBgDrawable bgDrawable;
    private String textColor;
    private String nameColor;
    /**
     * Id of the message that contains this quote; it is passed with the quoted id when jumping.
     */
    private long originalChatId;
    private EventBus.EventListener fontSizeListener;

    public CSMessageRefView(Context context) {
        super(context);
        mContext = context;

        mImageGetter = new MessageContentParser.ContentImageGetter(this);
        mImageGetter.setImageSize(ChatSystemUtils.ui2px(40));

        initView();
        this.setOnClickListener(this);
    }

    public void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(480+149), ChatSystemUtils.ui2px(60)));
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(ChatConst.getFontSize() - 4));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20), 0);

        // Reapplies the text size from ChatConst whenever this EventBus event fires, so open views
        // follow font-size changes. The view listens only while it is in the window and in use.
        fontSizeListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject data) {
                try {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(ChatConst.getFontSize() - 4));
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().registerListener(111, fontSizeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregisterListener(111, fontSizeListener);
        super.onDetachedFromWindow();
    }

    /**
     * The list sets a row aside this way for reuse, and may drop it there without a detach.
     */
    @Override
    public void onStartTemporaryDetach() {
        EventBus.getDefault().unregisterListener(111, fontSizeListener);
        super.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        EventBus.getDefault().registerListener(111, fontSizeListener);
    }

    /**
     * Hides the view when the message quotes nothing. Otherwise it makes sure the background
     * drawable exists before setColorInfo, which writes into it, and then builds the colored name
     * and the parsed content.
     */
    public void setMessage(ChatMessage chatMessage) {
        mRefMessage = chatMessage.getRefMessage();
        this.originalChatId = chatMessage.getChatId();

        if(mRefMessage == null) {
            setVisibility(View.GONE);
            return;
        }
        else {
            setVisibility(View.VISIBLE);
            setText(mRefMessage.getName() + mRefMessage.getContent());
        }

        if(bgDrawable == null) {
            bgDrawable = new RefBgDrawable();
        }

        setColorInfo(chatMessage.getChatBubble());
        setBackground(bgDrawable);
        setTextColor(Color.parseColor(textColor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(ChatConst.getFontSize() - 4));

        SpannableString nickName = new SpannableString(mRefMessage.getName() + ": ");
        // The span covers the name plus ": ". For the name "Ann" that is 3 + 2 = 5 characters,
        // range 0 to 5.
        nickName.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), 0, mRefMessage.getName().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MessageContentParser parser = new MessageContentParser(mRefMessage.getContent());
        // Raw HTML is banned only for quoted messages of type 0; other types keep their markup
        // when passed to Html.fromHtml.
        if(mRefMessage.getRefChatType() == ChatMessage.NORMAL) {
            parser.banRawHtml();
        }
        parser.doEmoji(true);
        SpannableString spannableString = new  SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null));

        setText(TextUtils.concat(nickName, spannableString));
    }

    /**
     * bgDrawable must already exist. setMessage creates it before calling here, and calling this
     * first would dereference null.
     */
    public void setColorInfo(ChatBubble chatBubble) {
        if(chatBubble == null) {
            textColor = ChatBubble.DEFAULT_REF_COLOR;
            nameColor = ChatBubble.DEFAULT_REF_NAME_COLOR;
            bgDrawable.setColor(ChatBubble.DEFAULT_REF_DEC_COLOR, ChatBubble.DEFAULT_REF_BG_COLOR);
        }
        else {
            textColor = chatBubble.getRefColor();
            nameColor = chatBubble.getRefNameColor();
            bgDrawable.setColor(chatBubble.getRefDecColor(), chatBubble.getRefBgColor());
        }
    }

    /**
     * Needs both the message list and a current channel. An expired quote or a quoted id of -1
     * shows the same tip; any other id scrolls the list to it.
     */
    @Override
    public void onClick(View v) {
        if(mRefMessage == null) return;

        CSMessageListView messageListView = ChatMessageUtils.getListView();
        ChatChannel curChannel = ChatChannelUtils.getCurChannel();
        if(messageListView == null || curChannel == null) return;

        if(mRefMessage.getExpire() == 1) {
            ChatSystem.showTipView(ChatSystemUtils.getMessage("reply_tips_1"));
            return;
        }

        long refChatId = mRefMessage.getRefChatId();
        if(refChatId == -1) {
            ChatSystem.showTipView(ChatSystemUtils.getMessage("reply_tips_1"));
        }
        if (refChatId != -1) {
          messageListView.jumpToRef(true, refChatId, originalChatId);
        }
    }

    /**
     * Paints the quote background with fixed geometry: a strip in decColor from 0 to 9 units wide,
     * then bgColor from 9 to 629, both 60 units high. Colors are parsed on each draw, so setColor
     * must have been called with parseable strings.
     */
    private class RefBgDrawable extends Drawable {

        private String bgColor;
        private String decColor;
        private Paint mPaint;

        public RefBgDrawable() {
            mPaint = new Paint();
        }

        public void setColor(String decColor, String bgColor) {
            this.decColor = decColor;
            this.bgColor = bgColor;
        }

        @Override
        public void draw(@NonNull Canvas canvas)
        {
            mPaint.setColor(Color.parseColor(decColor));
            canvas.drawRect(0, 0, ChatSystemUtils.ui2px(9), ChatSystemUtils.ui2px(60), mPaint);

            mPaint.setColor(Color.parseColor(bgColor));
            canvas.drawRect(ChatSystemUtils.ui2px(9), 0 , ChatSystemUtils.ui2px(629), ChatSystemUtils.ui2px(60), mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

    }
}
