/*
 * Renders a banner whose layout comes from message data: a background, up to three positioned
 * images and up to three positioned HTML text blocks. The constructor builds a fixed pool of three
 * text views, each paired with its own image getter, and three image views in background, middle,
 * foreground order. setHtmlImgBanner fills both pools index by index from the icon and content
 * arrays, resizing and moving each view, then hides unused images and blanks unused texts.
 * Exceptions thrown while binding are written to the SDK file log instead of propagating.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.chatsystem.model.message.ContentText;
import com.bravalio.platform.android.chatsystem.model.message.HtmlImgBanner;
import com.bravalio.platform.android.chatsystem.model.message.ImageIcon;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class CSMessageHtmlImgBanner extends RelativeLayout {
    private ImageView iconFgView;
    private ImageView iconView;
    private ImageView iconBgView;

    private Context mContext;

    /**
     * Parallel to imageGetterArrayList: the getter at index i was created for the text view at
     * index i and is reused on every bind.
     */
    private ArrayList<TextView> textList = new ArrayList<>();
    private ArrayList<MessageContentParser.ContentImageGetter> imageGetterArrayList = new ArrayList<>();
    /**
     * Parallel to iconLpList, both in background, middle, foreground order; a message's i-th icon
     * always goes into the i-th slot.
     */
    private ArrayList<ImageView> iconList = new ArrayList<>();
    private ArrayList<RelativeLayout.LayoutParams> iconLpList = new ArrayList<>();

    public CSMessageHtmlImgBanner(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(168)));
        setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));
    }

    private void initChildView() {
        iconFgView = new ImageView(mContext);
        iconView = new ImageView(mContext);
        iconBgView = new ImageView(mContext);

        iconList.add(iconBgView);
        iconList.add(iconView);
        iconList.add(iconFgView);

        // These sizes and margins are only defaults; each bound icon overwrites margins, width and
        // height.
        RelativeLayout.LayoutParams iconBgLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(146), ChatSystemUtils.ui2px(153));
        iconBgLp.setMargins(ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(7), 0, 0);
        iconBgView.setLayoutParams(iconBgLp);
        iconBgView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_icon_bg"));

        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(124), ChatSystemUtils.ui2px(168));
        iconLp.setMargins(ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(18), 0, 0);
        iconView.setLayoutParams(iconLp);
        iconView.setScaleType(ImageView.ScaleType.FIT_START);

        RelativeLayout.LayoutParams iconFgLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(124), ChatSystemUtils.ui2px(168));
        iconFgLp.setMargins(ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(18), 0, 0);
        iconFgView.setLayoutParams(iconFgLp);
        iconFgView.setScaleType(ImageView.ScaleType.FIT_START);

        iconLpList.add(iconBgLp);
        iconLpList.add(iconLp);
        iconLpList.add(iconFgLp);

        for(int i = 0; i < 3; i++) {
            TextView textView = createTextView();
            MessageContentParser.ContentImageGetter contentImageGetter = new MessageContentParser.ContentImageGetter(textView);
            textList.add(textView);
            imageGetterArrayList.add(contentImageGetter);
            addView(textView);
        }

        // Icons are added after the text views, so RelativeLayout draws them over the text, with
        // the foreground slot drawn last and on top.
        addView(iconBgView);
        addView(iconView);
        addView(iconFgView);
    }

    public void setHtmlImgBanner(HtmlImgBanner htmlImgBanner) {
        // A null banner clears the images and texts but leaves visibility, background and layout
        // from the previous bind as they were.
        if(htmlImgBanner == null) {
            iconFgView.setImageBitmap(null);
            iconView.setImageBitmap(null);
            iconBgView.setImageBitmap(null);
            for(TextView view : textList) {
                view.setText("");
            }
        } else {
            try {
                // The background URL is used as given, without a resource base URL in front.
                AsyncImageLoader.getInstance().setBackgroundAsync(CSMessageHtmlImgBanner.this, htmlImgBanner.getBannerBg());

                List<ImageIcon> imageIcons = htmlImgBanner.getIconArray();
                // Both loops index pools of three, so a fourth icon or text entry throws
                // IndexOutOfBoundsException inside the try: earlier slots stay filled and the rest
                // of the bind is skipped.
                for (int i = 0; i < imageIcons.size(); i++) {
                    ImageIcon imageIcon = imageIcons.get(i);
                    ImageView icon = iconList.get(i);
                    icon.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams iconLp = iconLpList.get(i);
                    AsyncImageLoader.getInstance().setImageBitmapAsync(icon, imageIcon.getImg());
                    // Position and size are message ui units converted with ui2px; for example,
                    // left 23, top 18, width 124 and height 168 reproduce the default middle slot.
                    iconLp.setMargins(ChatSystemUtils.ui2px(imageIcon.getLeft()), ChatSystemUtils.ui2px(imageIcon.getTop()), 0, 0);
                    iconLp.width = ChatSystemUtils.ui2px(imageIcon.getWidth());
                    iconLp.height = ChatSystemUtils.ui2px(imageIcon.getHeight());
                    icon.setLayoutParams(iconLp);
                }

                // With two icons this runs once and hides the foreground slot; with zero icons all
                // three slots are hidden.
                for(int i = imageIcons.size(); i < iconList.size(); i++) {
                    iconList.get(i).setVisibility(View.GONE);
                }

                List<ContentText> contentTexts = htmlImgBanner.getContentArray();
                for(int i = 0; i < contentTexts.size(); i++) {
                    ContentText contentText = contentTexts.get(i);
                    TextView textView = textList.get(i);
                    MessageContentParser parser = new MessageContentParser(contentText.getContent());
                    // The cast holds because each text view was given RelativeLayout params in
                    // createTextView; they are changed in place and then reapplied.
                    RelativeLayout.LayoutParams lp = (LayoutParams) textView.getLayoutParams();

                    lp.setMargins(ChatSystemUtils.ui2px(contentText.getLeft()), ChatSystemUtils.ui2px(contentText.getTop()), 0, 0);
                    lp.width = ChatSystemUtils.ui2px(contentText.getWidth());
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    textView.setMaxLines(contentText.getMaxLine());
                    textView.setLayoutParams(lp);
                    // The message's font size holds only with autosize off, and the height wraps.
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(contentText.getFontSize()));

                    // The parser is run with doEmoji(true), doNewLine and doUrl before its string
                    // is parsed as HTML, and this slot's getter supplies inline images.
                    parser.doEmoji(true).doNewLine().doUrl();
                    MessageContentParser.ContentImageGetter getter = imageGetterArrayList.get(i);
                    textView.setText(Html.fromHtml(parser.toString(), getter, null));
                }

                // Unused text slots are blanked but keep the size and position from their last
                // use.
                for(int i = contentTexts.size(); i < textList.size(); i++) {
                    textList.get(i).setText("");
                }
            } catch (Exception e) {
                SDKLog.writeTOFileLog(e, "SDK_OTHER_LOG");
            }
        }
    }

    /**
     * Default text view: 475x96 ui units, 33-unit text. Uniform autosize shrinks it in 1 px steps
     * between 20 and 33 units until a message sets its own size, and overflow ends in an ellipsis.
     */
    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams textViewLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(96));
        textView.setLayoutParams(textViewLp);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
        textView.setTextColor(Color.rgb(247, 200, 148));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(33), 1, TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}
