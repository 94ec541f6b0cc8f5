/*
 * Base view for the banner message types: a fixed card with 20 ui padding, 33 ui text and at most
 * three lines ending in an ellipsis. Subclasses only pass their banner to setBanner. setBanner
 * shows or hides the card, sets a local background, swaps in a remote one when a name is given,
 * and writes a bold title above the body.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.model.message.TextBanner;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

/**
 * The plain banner the single-title, vote, arms, buff-star and car messages are drawn with: a
 * 643x168 card with the banner's background (under ResURL), its title in bold and its body.
 */
public class CSMessageTextBanner extends AppCompatTextView {

    public CSMessageTextBanner(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(168)));
        int padding = ChatSystemUtils.ui2px(20);
        setPadding(padding, padding, padding, padding);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
        setTextColor(Color.rgb(247, 200, 148));
        setMaxLines(3);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Null hides the card.
     */
    protected void setBanner(TextBanner banner) {
        if (banner == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The local drawable is set first. It is what shows while the remote background loads, or
        // permanently when the banner names none.
        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));
        if (!TextUtils.isEmpty(banner.getBannerBg())) {
            AsyncImageLoader.getInstance().setBackgroundAsync(this, ChatResources.getResURL() + banner.getBannerBg());
        }
        // The title must be non-null, since SpannableStringBuilder throws on a null text.
        SpannableStringBuilder text = new SpannableStringBuilder(banner.getTitle());
        // Bold covers only the title. The span is exclusive at both ends, so text appended later
        // does not grow into it.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(banner.getContent())) {
            // The body goes on a new line and is skipped entirely when empty, so no trailing line
            // break is left.
            text.append("\n").append(banner.getContent());
        }
        setText(text);
    }
}
