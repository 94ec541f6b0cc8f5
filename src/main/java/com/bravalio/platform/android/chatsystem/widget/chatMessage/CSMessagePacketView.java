/*
 * Renders a red-packet chat message as a fixed-size bubble holding the packet text, a packet icon,
 * a "click to view" label and a timestamp. The constructor builds the child views and their layout
 * params once. setRedPacket then rebinds the same instance to each message. It edits those shared
 * params objects in place to mirror the layout for the user's own messages versus others, and
 * swaps the background and icon depending on whether the packet was clicked. The two background
 * drawables are static, so every instance shares them.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.model.message.RedPacket;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

public class CSMessagePacketView extends RelativeLayout {

    /**
     * Applied only to mDarkBg, which setRedPacket shows once the packet has been clicked.
     */
    private static PorterDuffColorFilter mColorFilter = new PorterDuffColorFilter(0xFFBFBFBF, PorterDuff.Mode.MULTIPLY);
    /**
     * Loaded once for the class and shared by every instance, so it is never tinted directly.
     */
    private static Drawable mBg = ChatSystemUtils.getLocalDrawable("grand_chat_message_packet_bg");
    /**
     * Built lazily by the first constructor call and reused by all later instances.
     */
    private static Drawable mDarkBg = null;

    private boolean mIsFromUser;
    private Context mContext;

    private RelativeLayout bubbleImgView;
    private TextView packetTextView;
    private ImageView packetImgView;
    private TextView clickTextView;
    private TextView timeTextView;

    private RelativeLayout.LayoutParams mLp;
    private RelativeLayout.LayoutParams ptLp;
    private RelativeLayout.LayoutParams piLp;
    private RelativeLayout.LayoutParams ctLp;
    private RelativeLayout.LayoutParams ttLp;

    public CSMessagePacketView(Context context) {
        super(context);
        mContext = context;
        mIsFromUser = true;

        initView();
        initChildView();

        if (mDarkBg == null) {
            // newDrawable alone would give a copy that still shares state with mBg; mutate gives
            // the copy its own state, so the filter below tints only mDarkBg and not every bubble
            // using mBg.
            mDarkBg = mBg.getConstantState().newDrawable().mutate();
            mDarkBg.setColorFilter(mColorFilter);
        }
    }

    private void initView() {
        // Fixed bubble size of 300+188 by 88+100 ui units; setRedPacket overwrites these margins
        // on every bind.
        mLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(300+188), ChatSystemUtils.ui2px(88+100));
        mLp.setMargins(ChatSystemUtils.ui2px(10),0,ChatSystemUtils.ui2px(10),0);
        // Starts below view id 6; setRedPacket adds the horizontal rule against view id 4.
        mLp.addRule(RelativeLayout.BELOW, ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
        setLayoutParams(mLp);
    }

    private void initChildView() {
        bubbleImgView = new RelativeLayout(mContext);
        packetTextView = new AppCompatTextView(mContext);
        packetImgView = new ImageView(mContext);
        clickTextView = new TextView(mContext);
        timeTextView = new TextView(mContext);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bubbleImgView.setLayoutParams(rlp);

        // 290 by 90 ui units with two lines and an end ellipsis, so long content is cut off rather
        // than growing the bubble.
        ptLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(290), ChatSystemUtils.ui2px(90));
        ptLp.setMargins(ChatSystemUtils.ui2px(50),ChatSystemUtils.ui2px(20),0,0);
        ptLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        packetTextView.setLayoutParams(ptLp);
        packetTextView.setTextColor(Color.BLACK);
        packetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        packetTextView.setEllipsize(TextUtils.TruncateAt.END);
        packetTextView.setLines(2);

        piLp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(154), ChatSystemUtils.ui2px(154));
        piLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        packetImgView.setLayoutParams(piLp);

        ctLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(42));
        ctLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ctLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        clickTextView.setLayoutParams(ctLp);
        clickTextView.setText(ChatSystemUtils.getMessage("click_to_view"));
        clickTextView.setTextColor(Color.rgb(55,55,55));
        clickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));

        ttLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(42));
        ttLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ttLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeTextView.setLayoutParams(ttLp);
        timeTextView.setTextColor(0xFF46403F);
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));

        // Views draw in the order they are added, so the bubble background goes first and the
        // text, icon and labels draw over it.
        addView(bubbleImgView);
        addView(packetTextView);
        addView(packetImgView);
        addView(clickTextView);
        addView(timeTextView);
    }

    //太长怎么做
    private void fitTextSize() {
        if(packetTextView == null)
            return;

        packetTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                float ts = (packetTextView.getPaint().getFontMetrics().bottom-packetTextView.getPaint().getFontMetrics().top)*packetTextView.getLineCount();
                if(ts > ChatSystemUtils.ui2px(90))
                {
                    int textSize = (int) (packetTextView.getTextSize()) - 2;
                    packetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                else
                {
                    packetTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return false;
            }
        });
    }

    /**
     * Reads the sender, red packet and timestamp from the message, then restyles this reused view
     * to match. The view's params are edited in place and the children's params are reassigned, so
     * a view last bound to the other side is fully re-laid out.
     */
    public void setRedPacket(final ChatMessage chatMessage) {
        boolean isMine = chatMessage.isFromUser();

        final RedPacket redpacket = chatMessage.getRedPacket();
        long timeStamp = chatMessage.getTimeStamp();

        // A message flagged to blink shows at 30% opacity for 500 ms and then returns to full
        // opacity.
        if(chatMessage.isToBlack()) {
            this.setAlpha(0.3f);

            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CSMessagePacketView.this.setAlpha(1.f);
                }
            }, 500);

            // Clears the flag so binding the same message again does not repeat the blink.
            chatMessage.setToBlack(false);
        }
        else {
            this.setAlpha(1.f);
        }

        // Only the value 1 counts as clicked; any other value shows the unopened icon and the
        // normal background.
        Boolean isClicked = redpacket.getIsClicked() == 1;

        if(isMine)
        {
            // The old horizontal rule has to be removed first, because this instance may last have
            // been bound to a message from the other side, and both rules would then stay active.
            mLp.removeRule(RelativeLayout.RIGHT_OF);
            mLp.addRule(RelativeLayout.LEFT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
            // Own messages sit left of view id 4. Inner margins favour the right: the text starts
            // 20 units from the left and the time ends 50 from the right. Other senders get the
            // mirror image, 50 on the left and 10 on the right.
            mLp.setMargins(0,ChatSystemUtils.ui2px(30),ChatSystemUtils.ui2px(20),-ChatSystemUtils.ui2px(4));
            ptLp.setMargins(ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(20), 0, 0);
            piLp.setMargins(0, 0, ChatSystemUtils.ui2px(20), 0);
            ctLp.setMargins(ChatSystemUtils.ui2px(20), 0, 0, ChatSystemUtils.ui2px(10));
            ttLp.setMargins(0, 0, ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(10));
        }
        else
        {
            mLp.removeRule(RelativeLayout.LEFT_OF);
            mLp.addRule(RelativeLayout.RIGHT_OF, ChatSystemViewID.CS_CHAT_MESSAGE_BASE_CHAT_AVATAR_ID);
            mLp.setMargins(ChatSystemUtils.ui2px(20),ChatSystemUtils.ui2px(30),0,-ChatSystemUtils.ui2px(4));
            ptLp.setMargins(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(20), 0, 0);
            piLp.setMargins(0, 0, 0, 0);
            ctLp.setMargins(ChatSystemUtils.ui2px(50), 0, 0, ChatSystemUtils.ui2px(10));
            ttLp.setMargins(0, 0, ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10));
        }

        bubbleImgView.setBackground(isClicked ? mDarkBg : mBg);

        // The bubble is flipped only when the side changes. mIsFromUser starts true with scale 1,
        // so binding mine, then other, then other, then mine gives scales 1, -1, -1, 1.
        if(isMine != mIsFromUser)
        {
            mIsFromUser = isMine;
            if(String.valueOf(bubbleImgView.getScaleX()).equals("1.0"))
            {
                bubbleImgView.setScaleX(-1);
            }
            else
            {
                bubbleImgView.setScaleX(1);
            }
        }

        // Reassigning the params makes each child pick up the margins changed above.
        packetTextView.setLayoutParams(ptLp);
        packetImgView.setLayoutParams(piLp);
        clickTextView.setLayoutParams(ctLp);
        timeTextView.setLayoutParams(ttLp);

        packetTextView.setText(redpacket.getContent());
        timeTextView.setText(ChatSystemUtils.timeFormat(timeStamp));

        // The icon name is appended to the resource base URL and loaded asynchronously, so the
        // image may appear after this method returns.
        String icon = isClicked ? redpacket.getOpenIcon() : redpacket.getUnOpenIcon();
        AsyncImageLoader.getInstance().setImageBitmapAsync(packetImgView, ChatResources.getResURL() + icon);
    }
}
