/*
 * Shows a one-line quote of the message that a text message replies to: a coloured name, a colon,
 * and the quoted text with emoji, drawn over a custom two-colour background. setMessage chooses
 * the name by sender. It takes the text from the quote itself, or for share types from
 * ShareMsgConfig, and hides the view when there is nothing to quote. Colours are read from the
 * user bubble settings on every bind. Tapping the strip asks MsgListViewModel to scroll the list
 * to the quoted message.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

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

import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.gmchatnew.utils.ShareMsgConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

/**
 * cs 引用 view
 *
 */
public class CSMessageRefView extends AppCompatTextView implements View.OnClickListener {
    private RefMessage mRefMessage;
    private Context mContext;
    private RefBgDrawable bgDrawable;
    private String textColor;
    private String nameColor;
    private long originalChatId;

    private MessageContentParser.ContentImageGetter mImageGetter;

    public CSMessageRefView(Context context) {
        super(context);
        mContext = context;
        // Images in the quoted HTML, the emoji, are drawn at 40 ui units.
        mImageGetter = new MessageContentParser.ContentImageGetter(this);    //图片加载engine   显示表情
        mImageGetter.setImageSize(ui2px(40));
        initView();
        setOnClickListener(this);
    }

    public void initView() {
        // Fixed 629 by 60 ui units, the same area that RefBgDrawable paints.
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ui2px(629), ui2px(60));
        setLayoutParams(tlp);
        // Long quotes stay on one line and are cut with an ellipsis at the end.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(ui2px(20),0,ui2px(20),0);
    }

    public void setMessage(ChatMessage message) {
        mRefMessage = message.getRefMessage();
        originalChatId = message.getMsgId();
        if (mRefMessage == null) {
            setVisibility(GONE);
            return;
        }
        String refName;
        // The user's avatar name labels the user's own messages; any other sender is shown as
        // "GM".
        if(mRefMessage.isFromUser()){
            refName = ChatConst.getAvatarName();
        }else{
            refName = "GM";
        }
        String refMsg = "";
        MsgType type = mRefMessage.getRefMsgType();
        switch (type) {
            case SHARE_GIFTBAG:
            case SHARE_HELP_CENTER:
            case SHARE_ACTIVITY:
            case SHARE_INFO_CENTER:
                // Share types carry only a share id, so the text is looked up; if no share config
                // matches, the strip is hidden.
                ShareMessage shareMessage =  ShareMsgConfig.getShareResByMessage(type, mRefMessage.getRefShareId());
                if (shareMessage != null) {
                    refMsg = shareMessage.getContent();
                } else {
                    setVisibility(GONE);
                    return;
                }
                break;
            default:
                refMsg = mRefMessage.getContent();
        }
        setVisibility(VISIBLE);
        // Made once and reused on later binds. It must exist before setColorInfo runs, because
        // setColorInfo writes into it.
        if (bgDrawable == null) {
            bgDrawable = new RefBgDrawable();
        }
        setColorInfo(ChatConst.getUserBubble());
        setBackground(bgDrawable);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // bubble's colour strings must be valid.
        setTextColor(Color.parseColor(textColor));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
        SpannableString nameStr = new SpannableString(refName + " : ");
        // The span end, refName.length() + 2, covers the name plus " :" and leaves the trailing
        // space uncoloured; for "GM", characters 0 to 4 of "GM : " give the coloured "GM :".
        nameStr.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)), 0, refName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Emoji codes are turned into HTML first, then Html.fromHtml renders them through
        // mImageGetter.
        MessageContentParser messageContentParser = new MessageContentParser(refMsg);
        messageContentParser.doEmoji();
        SpannableString spanStr = new SpannableString(Html.fromHtml(messageContentParser.toString(), mImageGetter, null));
        setText(TextUtils.concat(nameStr, spanStr));
    }
    /**
     * The colours are only stored here and parsed later, when the drawable draws.
     */
    public void setColorInfo(ChatBubble bubble){
        textColor = bubble.getRefColor();
        nameColor = bubble.getRefNameColor();
        bgDrawable.setColor(bubble.getRefDecColor(), bubble.getRefBgColor());
    }

    @Override
    public void onClick(View v) {
        // Before the first bind, or when the message has no quote, a tap does nothing.
        if (mRefMessage == null) {
            return;
        }
        MsgListViewModel.scrollToMsgId(mRefMessage.getRefChatId());
    }


    /**
     * Paints fixed-size rectangles in ui units and ignores its bounds, so it matches the view's
     * fixed 629 by 60 size.
     */
    private class RefBgDrawable extends Drawable {
        private String decColor;
        private String bgColor;
        private Paint mPaint;

        public RefBgDrawable() {
            mPaint = new Paint();
        }

        public void setColor(String decColor, String bgColor) {
            this.decColor = decColor;
            this.bgColor = bgColor;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            mPaint.setColor(Color.parseColor(decColor));
            // A 9-unit decoration bar at the left edge, then the background from 9 to 629.
            canvas.drawRect(0, 0, ui2px(9), ui2px(60), mPaint);
            mPaint.setColor(Color.parseColor(bgColor));
            canvas.drawRect(ui2px(9), 0, ui2px(629), ui2px(60), mPaint);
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
