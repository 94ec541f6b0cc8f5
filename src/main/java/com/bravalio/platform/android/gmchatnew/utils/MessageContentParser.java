/*
 * Rewrites a chat message's text, step by step, into HTML for Android's Html class, then styles
 * and handles the resulting links. A parser is built from the raw text, and its do* methods and
 * banRawHtml each rewrite mContent in place and return the same parser so calls chain, with
 * toString giving the result. Order matters: banRawHtml escapes every angle bracket, so it must
 * run before the steps that add tags or it escapes them too. ContentImageGetter and
 * ContentImageWrapper supply placeholder images that load later, ContentLinkHandler turns touches
 * on link spans into clicks, and handleLinkStyle colours links.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageContentParser {
    private String mContent;
    /**
     * Default link colour as an ARGB int; the static block may replace it according to
     * Constant.gameID, read once when the class loads.
     */
    public static int LINK_COLOR = -14260814;

    static {
        switch (Constant.gameID){
            case 140:
                LINK_COLOR = -14260814;
                break;
            case 127:
                LINK_COLOR = -14260814;
                break;
            case 133:
            case 138:
                LINK_COLOR = -11669519;
                break;
            case 93:
            case 97:
                LINK_COLOR = -16296070;
                break;
            default:
                break;
        }
    }

    public MessageContentParser(String content) {
        this.mContent = content;
        // Full-width colons become ASCII ones so the prefix:text forms in doUrl match; a null
        // content throws NullPointerException.
        this.mContent = content.replace("：", ":");
    }

    /**
     * Uses the customer-service chat's emoji groups.
     */
    public MessageContentParser doEmoji() {
        return doEmoji(false);
    }

    /**
     * "[#12]" becomes an img tag when id 12 has a url, in the player chat's emoji groups for
     * playerChat, else in the customer-service chat's. Unknown ids, or digits too long for an int,
     * stay literal.
     */
    public MessageContentParser doEmoji(boolean playerChat) {
        Pattern pattern = Pattern.compile("\\[#(\\d+)\\]");
        Matcher matcher = pattern.matcher(mContent);

        StringBuffer stringBuffer = new StringBuffer();
        while (matcher.find()) {
            String url = "";
            try {
                int id = Integer.parseInt(matcher.group(1));
                url = playerChat ? com.bravalio.platform.android.chatsystem.utils.EmojiConfig.getEmojiUrl(id) : EmojiConfig.getEmojiUrl(id);
            } catch (NumberFormatException ignored) {

            }
            if (!TextUtils.isEmpty(url)) {
                matcher.appendReplacement(stringBuffer, getImgHtml(url));
            } else {
                matcher.appendReplacement(stringBuffer, matcher.group(0));
            }
        }
        // Copies the text after the last match; with no match at all the whole content is copied
        // unchanged.
        matcher.appendTail(stringBuffer);
        this.mContent = stringBuffer.toString();

        return this;
    }

    @Override
    public String toString() {
        return mContent;
    }

    /**
     * 将 #url[链接]、#url[链接]{文字}、#url[链接]{前缀:文字} 转为链接
     */
    public MessageContentParser doUrl() {
        // The most specific forms run first, because the shorter patterns would also match them.
        // "#url[abc]{goto:Shop}" becomes <a href="goto:abc">Shop</a>; "#url[abc]{goto:}", with no
        // text, is left to the next form.
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{([^}]+?):([^}]+?)\\}", getLinkHtml("$2:$1", "$3"));
        // "#url[abc]{goto:}" becomes <a href="abc">abc</a>, dropping the prefix.
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{(.+?):\\}", getLinkHtml("$1", "$1"));
        // "#url[abc]{Shop}" becomes a link to abc reading Shop; the getLinkHtml templates carry $n
        // group references that replaceAll fills in.
        mContent = mContent.replaceAll("#url\\[(.+?)\\]\\{(.+?)\\}", getLinkHtml("$1", "$2"));
        // A bare "#url[abc]" links abc with abc as its text.
        mContent = mContent.replaceAll("#url\\[(.+?)\\]", getLinkHtml("$1", "$1"));
        // #goto[目标]{文字} 转为 goto: 链接
        mContent = mContent.replaceAll("#goto\\[(.+?)\\]\\{(.+?)\\}", getLinkHtml("goto:$1", "$2"));

        return this;

    }

    /**
     * regex and value go straight to replaceAll, so value may refer to the regex's groups as $1,
     * $2 and so on.
     */
    public MessageContentParser doColor(String regex, String value, String color) {
        mContent = mContent.replaceAll(regex, getFontHtml(color, value));
        return this;
    }

    public MessageContentParser doAt(ArrayList<String> atList, String color) {
        if (atList != null && atList.size() > 0) {
            // Sorting a copy leaves the caller's list in its own order; for example, ["Bob",
            // "Bobby"] is handled as ["Bobby", "Bob"].
            atList = new ArrayList<>(atList);
            Collections.sort(atList, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return b.length() - a.length();
                }
            });
            for (int i = 0; i < atList.size(); ++i) {
                // The href is the @ text itself, which handleLinkStyle later uses to pick the
                // mention colour; quoting keeps regex and $ characters in names literal.
                String atText = "@" + atList.get(i);
                // Longest names go first, and text already inside a link (its address or its
                // words, up to </a>) is left alone, so "@Bob" does not split "@Bobby".
                mContent = mContent.replaceAll(Pattern.quote(atText) + "(?![^<]*</a>)", Matcher.quoteReplacement(getLinkHtml(atText, atText)));
            }
        }
        return this;
    }

    private String getFontHtml(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    private String getFontHtmlWithUnderline(String color, String text) {
        return String.format("<u color=\"%s\">%s</u>", color, text);
    }

    private String getImgHtml(String url) {
        return "<img style=\"vertical-align: middle;\" src=\"" + url + "\" >";
    }

    private String getLinkHtml(String url, String text) {
        return "<a href=\"" + url + "\">" + text + "</a>";
    }

    public MessageContentParser doNewLine() {
        // The first pattern is a literal backslash followed by n, the second a real newline; both
        // become <br>.
        mContent = mContent.replaceAll("\\\\n", "<br>");
        mContent = mContent.replaceAll("\\n", "<br>");
        return this;
    }

    public MessageContentParser banRawHtml() {
        mContent = mContent.replaceAll("<", "&lt;");
        mContent = mContent.replaceAll(">", "&gt;");
        return this;
    }

    /**
     * Html calls getDrawable for each img tag; it returns a square placeholder at once and leaves
     * AsyncImageLoader to fill it in for this TextView.
     */
    public static class ContentImageGetter implements Html.ImageGetter {
        private TextView textView;

        public ContentImageGetter(TextView view) {
            this.textView = view;
        }

        /**
         * Side in pixels for placeholders; setImageSize affects only images requested after it.
         */
        private int mSize = ChatSystemUtils.ui2px(50);


        @Override
        public Drawable getDrawable(String source) {
            ContentImageWrapper wrapper = new ContentImageWrapper(mSize);
            AsyncImageLoader.getInstance().setDrawableAsync(wrapper, this.textView, this,  source);
            textView.setText(textView.getText());
            return wrapper;
        }

        public void setImageSize(int size) {
            this.mSize = size;
        }

    }

    /**
     * Drawable handed to Html as an image: its bounds are fixed to an mSize square at creation so
     * the text layout reserves room, and it draws nothing until setDrawable gives it an image.
     */
    public static class ContentImageWrapper extends BitmapDrawable {

        private int mSize;
        private Drawable drawable;
        private Object mTag = null;

        public ContentImageWrapper(int size) {
            mSize = size;
            this.setBounds(0, 0, mSize, mSize);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable d) {
            // change bounds
            this.drawable = d;
            // The image is forced into the same square, so a non-square image is stretched;
            // passing null throws NullPointerException.
            d.setBounds(0, 0, mSize, mSize);
        }

        public void setTag(Object object) {
            this.mTag = object;
        }

        public Object getTag() {
            return this.mTag;
        }
    }

    /**
     * Shared touch listener, created on the first getInstance call, for CSMessageContent views;
     * any other view type throws inside the try and the touch is not consumed.
     */
    public static class ContentLinkHandler implements View.OnTouchListener {
        public static ContentLinkHandler getInstance() {
            if (mHandler == null) {
                mHandler = new ContentLinkHandler();
            }
            return mHandler;
        }

        public static ContentLinkHandler mHandler;

        @Override
        public boolean onTouch(View widget, MotionEvent event) {
            int action = event.getAction();
            try {
                CSMessageContent view = (CSMessageContent) widget;
                // newSpannable copies the view's text with its spans, so span offsets match the
                // view text.
                Spannable content = Spannable.Factory.getInstance().newSpannable(view.getText());
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Touch points are in view coordinates; removing the total padding makes them
                    // text-layout coordinates for getLineForVertical and getOffsetForHorizontal.
                    x -= view.getTotalPaddingLeft();
                    y -= view.getTotalPaddingTop();

                    Layout layout = view.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-width range returns every link span covering the touched character.
                    URLSpan[] link = content.getSpans(off, off, URLSpan.class);

                    if (link != null && link.length > 0) {
                        String linkStr = view.getText().subSequence(content.getSpanStart(link[0]), content.getSpanEnd(link[0])).toString();
                        if (action == MotionEvent.ACTION_DOWN) {
                            view.changeURLColor(true, linkStr, content.getSpanStart(link[0]), content.getSpanEnd(link[0]));
                        }

                        if (action == MotionEvent.ACTION_UP) {
                            view.changeURLColor(false, linkStr, content.getSpanStart(link[0]), content.getSpanEnd(link[0]));
                            view.onUrlClick(link[0].getURL(), linkStr);
                        }
                        // Consuming the down keeps the matching up coming here, where the link is
                        // restored and clicked; when links overlap, only the first span is used.
                        return true;
                    }
                }
                // A press lifted off its link, or cancelled by a scroll, gives the links their
                // colour back.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    for (URLSpan span : content.getSpans(0, content.length(), URLSpan.class)) {
                        view.changeURLColor(false, content.subSequence(content.getSpanStart(span), content.getSpanEnd(span)).toString(), content.getSpanStart(span), content.getSpanEnd(span));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the view's own handling, such as scrolling, continue.
            return false;
        }
    }

    /**
     * Overlays each URLSpan's range with an UnderlineSpan that sets the text colour and turns the
     * underline off. The colour is atColor for hrefs starting with "@", as doAt writes them, and
     * LINK_COLOR otherwise; atColor must be a string Color.parseColor accepts, such as "#RRGGBB".
     */
    public static void handleLinkStyle(final Spannable spanEditable, final String atColor) {
        URLSpan[] urlSpans = spanEditable.getSpans(0, spanEditable.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    if (urlSpan.getURL().startsWith("@")) {
                        ds.setColor(Color.parseColor(atColor));
                    } else {
                        ds.setColor(LINK_COLOR);
                    }
                    ds.setUnderlineText(false);
                }
            };
            spanEditable.setSpan(underlineSpan, spanEditable.getSpanStart(urlSpan), spanEditable.getSpanEnd(urlSpan), 0);

        }
    }
}
