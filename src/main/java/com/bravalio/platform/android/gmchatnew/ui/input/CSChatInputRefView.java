/*
 * Shows a quoted chat message as a one-line bar above the input, with a close button on its right.
 * The bar starts hidden. setRefChatMessage fills it with the sender's name in bold black, followed
 * by the message content rendered from HTML, with inline images loaded through mImageGetter.
 * Tapping close sets MsgListViewModel.refMessageLiveData to null, and InputRefBgDrawable paints
 * the shaded strip behind the text.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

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
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSChatInputRefView extends RelativeLayout {
    private Context mContext;

    private InputLayout inputLayout;

    private TextView textView;
    private ImageView closeBtn;

    // chat msg
    private ChatMessage chatMsg;
    /**
     * Resolves image sources in the quoted HTML; it is bound to textView and sized to 40 units in
     * initView.
     */
    private MessageContentParser.ContentImageGetter mImageGetter;

    public CSChatInputRefView(Context context, InputLayout inputLayout) {
        super(context);
        this.mContext = context;
        this.inputLayout = inputLayout;

        // initView must run first, because initEvents attaches the listener to closeBtn, which
        // initView creates.
        initView();
        initEvents();

    }

    private void initView() {
        int height = ChatSystemUtils.ui2px(83);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);

        // 根布局
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.rgb(160, 145, 125));
        // Stays hidden until setRefChatMessage receives a non-null message.
        this.setVisibility(GONE);

        // 内容展示区
        textView = new TextView(mContext);
        textView.setTextColor(0xff3C3C3C); // rgb(60,60,60)
        textView.setBackground(new InputRefBgDrawable());

        // The view is 1050 by 70 units. Its right padding of 70 keeps text clear of the
        // 70-unit-wide close button on the parent's right, and its left padding of 30 clears the
        // 10-unit dark strip drawn by InputRefBgDrawable.
        LayoutParams textViewParams = new LayoutParams(ChatSystemUtils.ui2px(1050),
                ChatSystemUtils.ui2px(70));
        textViewParams.setMargins(ChatSystemUtils.ui2px(15), 0, 0, 0);
        textView.setLayoutParams(textViewParams);
        textView.setPadding(ChatSystemUtils.ui2px(30), 0, ChatSystemUtils.ui2px(70), 0);
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        addView(textView);
        //用于显示媒体文件图标
        mImageGetter = new MessageContentParser.ContentImageGetter(textView);
        mImageGetter.setImageSize(ChatSystemUtils.ui2px(40));

        // 关闭按钮
        closeBtn = new ImageView(mContext);

        LayoutParams closeBtnParams = new LayoutParams(ChatSystemUtils.ui2px(70), ChatSystemUtils.ui2px(40));
        closeBtnParams.addRule(ALIGN_PARENT_RIGHT);
        closeBtnParams.setMargins(0, ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(30), 0);

        closeBtn.setLayoutParams(closeBtnParams);
        // The 30-unit left padding leaves 40 by 40 of the 70-unit width for the icon, which FIT_XY
        // stretches to fill; the padding still counts as tap area.
        closeBtn.setPadding(ChatSystemUtils.ui2px(30), 0, 0, 0);
        closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        closeBtn.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_ref_close"));

        addView(closeBtn);
    }

    private void initEvents() {
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing drops the quote itself; the owning InputLayout hears it and hides this
                // view, and the next text goes without it.
                MsgListViewModel.refMessageLiveData.setValue(null);
            }
        });
    }

    public void setRefChatMessage(ChatMessage message) {

        // A null message only hides the bar; chatMsg and the text keep the previous quote.
        if (message == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);

            this.chatMsg = message;

            String contentString = message.getMessage();

            //发送者名称标题
            String nameTitle = message.getNameTitle();
            SpannableString nameSps = new SpannableString(nameTitle + " : ");
            ForegroundColorSpan span = new ForegroundColorSpan(0xff000000);
            // The span covers the name and " :" but not the trailing space: for "Ann" the string
            // is "Ann : " (6 chars) and the span runs from 0 to 5.
            nameSps.setSpan(span, 0, nameTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            nameSps.setSpan(styleSpan, 0, nameTitle.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            MessageContentParser parser = new MessageContentParser(contentString);
            // doEmoji and then doUrl run on the raw content, and the resulting string is parsed as
            // HTML, so its image tags are fetched through mImageGetter.
            parser.doEmoji().doUrl();
            SpannableString contentSps = new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null));
            // TextUtils.concat keeps the spans of both parts, so the bold name and the HTML
            // formatting survive in one CharSequence.
            textView.setText(TextUtils.concat(nameSps, contentSps));

        }

    }

    /**
     * Paints a 10-unit strip at alpha 0x31 on the left and a lighter alpha 0x10 fill from 10 to
     * 1050, both 70 high. It uses fixed coordinates that match textView's size rather than the
     * drawable's bounds.
     */
    private class InputRefBgDrawable extends Drawable {

        private Paint mPaint = new Paint();

        public InputRefBgDrawable(){
        }

        @Override
        public void draw(Canvas canvas) {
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
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reports TRANSLUCENT because both fill colours are partly transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
