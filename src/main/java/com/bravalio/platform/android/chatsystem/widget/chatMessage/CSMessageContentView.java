/*
 * Builds the content column of one chat row for a fixed row type. The constructor stacks a title
 * and then the children for that type, and setChatMessage later binds each message to whichever
 * children exist. Image rows get only the title and an image view. Other rows get content, postfix
 * and reminder views, plus reference and translation views for normal rows or one banner view for
 * a banner type. A GestureDetector fed from onTouchEvent turns single taps into a Unity callback
 * and long presses into the content selector, both using the last bound message, so every bound
 * message must carry the row type given at construction.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.chatsystem.ChatContentSelector;
import com.bravalio.platform.android.chatsystem.ChatImagePreviewer;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatAvatar;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageImage;

public class CSMessageContentView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    private GestureDetector mDetector;

    /**
     * Last message passed to setChatMessage; the tap, long-press and image-click handlers all read
     * it, so before the first bind they see null.
     */
    private ChatMessage mMessage;

    private CSMessageTitleView csMessageTitleView;
    private CSMessageContent csMessageContent;
    private CSMessageRefView csMessageRefView;
    private FrameLayout bannerLayout;
    private ImageView banner;
    private TranslationSourceTextView translationSource;
    private CSMessagePostfixTextView postfixTextView;
    private CSMessageAvatarView shareAvatar;
    /**
     * Kept so setChatMessage can move the share avatar per message by changing these margins
     * instead of creating new params.
     */
    private FrameLayout.LayoutParams shareAvatarLp;
    private CSMessageSpecialBannerView csMessageSpecialBannerView;
    private CSMessageReminderView csMessageReminderView;
    private CSMessageSingleTitleBanner csMessageSingleTitleBanner;
    private CSMessageVoteBanner csMessageVoteBanner;
    private CSMessageImage csMessageImage;
    private CSMessageArmsBanner csMessageArmsBanner;
    private CSMessageHeroBanner csMessageHeroBanner;
    private CSMessageBuffStarBanner csMessageBuffStarBanner;
    private CSMessageHtmlImgBanner csMessageHtmlImgBanner;
    private CSMessageCarBanner csMessageCarBanner;

    /**
     * chatRowType decides which children exist and is not stored, so a row built for one type
     * cannot later show another.
     */
    public CSMessageContentView(Context context, int chatRowType) {
        super(context);
        mContext = context;
        // The cast throws ClassCastException unless the view is created with an Activity context.
        mActivity = (Activity)context;
        initGestureDetector();
        initView(chatRowType);
    }

    /**
     * LinearLayout stacks children in addView order, so the calls below fix the on-screen order:
     * title, optional reference, content, optional translation, postfix, at most one banner,
     * reminder.
     */
    private void initView(int chatRowType) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        csMessageTitleView = new CSMessageTitleView(mContext);
        addView(csMessageTitleView);

        // TYPE_CHAT_IMAGE
        if(chatRowType == ChatMessage.IMAGE) {
            csMessageImage = new CSMessageImage(mContext);
            // a tap opens the player chat's own previewer
            csMessageImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatImagePreviewer.preview(v, mMessage.getImageMessage());
                }
            });
            addView(csMessageImage);
            // Image rows stop here, so content, postfix and reminder views stay null;
            // setChatMessage branches or null-checks around each of them for this reason.
            return;
        }

        if(chatRowType == ChatMessage.NORMAL) {
            csMessageRefView = new CSMessageRefView(mContext);
            addView(csMessageRefView);
        }

        csMessageContent = new CSMessageContent(mContext);
        addView(csMessageContent);

        if(chatRowType == ChatMessage.NORMAL) {
            translationSource = new TranslationSourceTextView(mContext);
            addView(translationSource);
        }

        postfixTextView = new CSMessagePostfixTextView(mContext);
        addView(postfixTextView);

        if(chatRowType == ChatMessage.BANNER) {
            bannerLayout = new FrameLayout(mContext);
            // With clipping off, children such as the avatar can draw past the 642x168 ui-unit
            // frame when their margins push them outside it.
            bannerLayout.setClipChildren(false);

            addView(bannerLayout);

            banner = new ImageView(mContext);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(642), ChatSystemUtils.ui2px(168));
            bannerLayout.setLayoutParams(lp);

            // The banner image fills the frame, and the avatar is added after it so it draws on
            // top.
            bannerLayout.addView(banner, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            shareAvatar = new CSMessageAvatarView(mContext);
            // Only this 85x85 ui-unit size is fixed; setChatMessage sets the margins from each
            // message's avatar paddings.
            shareAvatarLp = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(85), ChatSystemUtils.ui2px(85));
            shareAvatar.setLayoutParams(shareAvatarLp);

            bannerLayout.addView(shareAvatar);
        }

        if(chatRowType == ChatMessage.SPECIAL_BANNER) {
            csMessageSpecialBannerView = new CSMessageSpecialBannerView(mContext);
            addView(csMessageSpecialBannerView);
        }

        if (chatRowType == ChatMessage.SINGLE_TITLE_BANNER) {
            csMessageSingleTitleBanner = new CSMessageSingleTitleBanner(mContext);
            addView(csMessageSingleTitleBanner);
        }

        if (chatRowType == ChatMessage.VOTE_BANNER) {
            csMessageVoteBanner = new CSMessageVoteBanner(mContext);
            addView(csMessageVoteBanner);
        }

        if(chatRowType == ChatMessage.HERO_BANNER) {
            csMessageHeroBanner = new CSMessageHeroBanner(mContext);
            addView(csMessageHeroBanner);
        }

        if(chatRowType == ChatMessage.ARMS_BANNER) {
            csMessageArmsBanner = new CSMessageArmsBanner(mContext);
            addView(csMessageArmsBanner);
        }

        if(chatRowType == ChatMessage.BUFF_STAR_BANNER) {
            csMessageBuffStarBanner = new CSMessageBuffStarBanner(mContext);
            addView(csMessageBuffStarBanner);
        }

        if(chatRowType == ChatMessage.HTML_IMG_BANNER) {
            csMessageHtmlImgBanner = new CSMessageHtmlImgBanner(mContext);
            addView(csMessageHtmlImgBanner);
        }

        if(chatRowType == ChatMessage.CAR_BANNER) {
            csMessageCarBanner = new CSMessageCarBanner(mContext);
            addView(csMessageCarBanner);
        }

        csMessageReminderView = new CSMessageReminderView(mContext);
        addView(csMessageReminderView);
    }

    private void initGestureDetector() {
        if(mDetector == null) {
            mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    ChatSystem.onMsgClickCallUnity(mMessage);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    showSelector();
                }
            });
        }
    }

    private void showSelector() {
        ChatContentSelector.show(mMessage, CSMessageContentView.this);
    }

    /**
     * Binds in order: store the message for the handlers, fill title and reminder, then fill the
     * text children or, for images, defer the title width, and finally fill the one type-specific
     * child. Each branch assumes its child was created, which holds only when the message's chat
     * type equals the row type given to the constructor.
     */
    public void setChatMessage(ChatMessage chatMessage) {
        mMessage = chatMessage;

        csMessageTitleView.setTitleViewData(chatMessage);

        // Null for image rows, because initView returns before creating it.
        if(csMessageReminderView != null) {
            csMessageReminderView.setChatMessage(chatMessage);
        }

        if(chatMessage.getChatType() != ChatMessage.IMAGE) {
            postfixTextView.setViewData(chatMessage);

            csMessageContent.setMessage(chatMessage);
        } else {
            // The title's width is known only after layout, so the image receives it on the first
            // global layout pass. The listener removes itself, so it runs once per bind.
            csMessageTitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    csMessageImage.setTitleWidth(csMessageTitleView.getWidth());
                    csMessageTitleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        switch (chatMessage.getChatType()) {
            case ChatMessage.NORMAL:
                csMessageRefView.setMessage(chatMessage);
                translationSource.setMessage(chatMessage);
                break;
            case ChatMessage.BANNER:
                // A null or empty share banner name hides the whole banner frame, avatar included.
                if(TextUtils.isEmpty(chatMessage.getShareBannerName())) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);

                    AsyncImageLoader.getInstance().setImageBitmapAsync(banner, ChatResources.getResURL() + chatMessage.getShareBannerName());
                    banner.setVisibility(View.VISIBLE);

                    if(chatMessage.getShareAvatar() != null) {
                        shareAvatar.setVisibility(View.VISIBLE);
                        ChatAvatar avatar = chatMessage.getShareAvatar();
                        shareAvatar.setSize(ChatSystemUtils.ui2px(85), avatar.getAvatarBox());
                        // Avatar paddings are ui units converted like the size; only left and top
                        // margins are set, right and bottom stay 0.
                        shareAvatarLp.setMargins(ChatSystemUtils.ui2px(avatar.getLeftPadding()), ChatSystemUtils.ui2px(avatar.getTopPadding()), 0, 0);
                        shareAvatar.setAvatarViewData(avatar);
                    } else {
                        shareAvatar.setVisibility(View.GONE);
                    }
                }
                break;
            case ChatMessage.SPECIAL_BANNER:
                csMessageSpecialBannerView.setSpecialBanner(chatMessage.getSpecialBanner());
                break;
            case ChatMessage.SINGLE_TITLE_BANNER:
                csMessageSingleTitleBanner.setSingleTitleBanner(chatMessage.getSingleTitleBanner());
                break;
            case ChatMessage.VOTE_BANNER:
                csMessageVoteBanner.setVoteBanner(chatMessage.getVoteBanner());
                break;
            case ChatMessage.IMAGE:
                csMessageImage.setImageMessage(chatMessage.getImageMessage());
                break;
            case ChatMessage.HERO_BANNER:
                csMessageHeroBanner.setHeroBanner(chatMessage.getHeroBanner());
                break;
            case ChatMessage.ARMS_BANNER:
                csMessageArmsBanner.setArmsBanner(chatMessage.getArmsBanner());
                break;
            case ChatMessage.BUFF_STAR_BANNER:
                csMessageBuffStarBanner.setBuffStarBanner(chatMessage.getBuffStarBanner());
                break;
            case ChatMessage.HTML_IMG_BANNER:
                csMessageHtmlImgBanner.setHtmlImgBanner(chatMessage.getHtmlImgBanner());
                break;
            case ChatMessage.CAR_BANNER:
                csMessageCarBanner.setCarBanner(chatMessage.getCarBanner());
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ChatSystemUtils.log("content touch " + event.toString());

        if(mDetector != null) {
            mDetector.onTouchEvent(event);
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
