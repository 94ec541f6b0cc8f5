/*
 * Bar above the chat input that quotes the message being replied to. It starts GONE;
 * setRefChatMessage shows it with a bold black "name: " prefix followed by the content, run
 * through MessageContentParser and Html.fromHtml, or hides it for null. The close button does not
 * hide the bar itself; it clears the reference through ChatInputManager.setRefChatMessage(null).
 * InputRefBgDrawable paints the background behind the text.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput.inputView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;

public class CSChatInputRefView extends RelativeLayout {
    private Context mContext;
    private TextView textView;
    private ImageView closeBtn;

    /**
     * Keeps the last non-null message; hiding with null does not clear it.
     */
    private ChatMessage message;
    private MessageContentParser.ContentImageGetter mImageGetter;

    public CSChatInputRefView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initEvents();
    }

    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(83)));
        this.setBackgroundColor(Color.rgb(160,145,125));
        this.setVisibility(GONE);

        textView = new TextView(mContext);
        textView.setTextColor(0xff3c3c3c);
        textView.setBackground(new InputRefBgDrawable());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(1050), ChatSystemUtils.ui2px(70));
        lp.setMargins(ChatSystemUtils.ui2px(15), 0, 0, 0);
        textView.setLayoutParams(lp);
        // The left padding of 30 keeps the text clear of the 10-wide stripe in the background; the
        // right padding of 70 keeps space free at the end.
        textView.setPadding(ChatSystemUtils.ui2px(30), 0, ChatSystemUtils.ui2px(70), 0);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Single line with an end ellipsis, so long quotes are cut off.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));

        this.addView(textView);

        // Bound to textView, so the emoji images in the content come out at size 40.
        mImageGetter = new MessageContentParser.ContentImageGetter(textView);
        mImageGetter.setImageSize(ChatSystemUtils.ui2px(40));

        closeBtn = new ImageView(mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(40));
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.setMargins(0, ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(30), 0);
        closeBtn.setLayoutParams(lp1);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        closeBtn.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_ref_close"));

        this.addView(closeBtn);
    }

    private void initEvents(){
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSystemUtils.log("Chat Input Ref Close");
                // Clears the reference through the manager, not through this view directly.
                ChatInputManager.setRefChatMessage(null);
            }
        });

    }

    public void setRefChatMessage(ChatMessage message){
        if(message == null){
            // Only hides the bar; the old text and the message field stay.
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
            this.message = message;
            String text = message.getCommonContent();
            String prefix = message.getNameTitle();
            SpannableString spannableString = new SpannableString(prefix+": ");
            // The span covers the prefix plus ": "; a prefix of "Ann" gives 0..5.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, prefix.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            MessageContentParser contentParser = new MessageContentParser(text);
            // For chat type 0, raw HTML is banned before the emoji step; other types keep their
            // markup for fromHtml.
            if(message.getChatType() == ChatMessage.NORMAL){
                contentParser.banRawHtml();
            }
            contentParser.doEmoji(true);
            Spanned spanned = Html.fromHtml(contentParser.toString(), mImageGetter, null);
            textView.setText(TextUtils.concat(spannableString, new SpannableString(spanned)));
        }
    }

    /**
     * Ignores its bounds and draws at fixed sizes that match the 1050x70 text view: a darker
     * stripe 10 wide on the left, then a fainter fill across the rest.
     */
    private class InputRefBgDrawable extends Drawable {

        private Paint mPaint = new Paint();

        public InputRefBgDrawable(){
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            mPaint.setColor(0x31030303);
            canvas.drawRect(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(70), mPaint);
            mPaint.setColor(0x10030303);
            canvas.drawRect(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(1050), ChatSystemUtils.ui2px(70), mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Both fills are partly transparent (alpha 0x31 and 0x10), so the drawable reports
            // TRANSLUCENT.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
