/*
 * Shows the header above a chat message: an optional unread-marker tag and a centered timestamp,
 * stacked vertically at the top center of the parent RelativeLayout. setTime decides each part per
 * message. The time shows only when the gap from the previous message is large enough, and the tag
 * only when the message is the channel's unread or jump target. When neither applies, the whole
 * view is gone.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystemViewID;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSMessageTimeView extends LinearLayout {

    private Context mContext;

    TextView tagView;
    TextView timeView;

    public CSMessageTimeView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
        setLayoutParams(lp);
        setId(ChatSystemViewID.CS_CHAT_MESSAGE_TIME_ID);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        tagView = new TextView(mContext);
        LinearLayout.LayoutParams tagViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagViewLp.setMargins(0, ChatSystemUtils.ui2px(15), 0, ChatSystemUtils.ui2px(15));
        tagView.setLayoutParams(tagViewLp);
        tagView.setTextColor(0xFFFCE579);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        tagView.setText(ChatSystemUtils.getMessage("unread_tag"));
        // A nine-patch background from assets lets the tag stretch around its text.
        tagView.setBackground(AsyncImageLoader.getInstance().bitmapToNinePatchDrawable(false,
                XinydPictureUtils.getBitmapFromAssets("grand_chat_unread_tag.9.png")));
        // Hidden until setTime finds a matching unread id.
        tagView.setVisibility(GONE);

        timeView = new TextView(mContext);
        LinearLayout.LayoutParams timeViewLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(timeViewLp);
        timeView.setTextColor(0xFF46403F);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        timeView.setGravity(Gravity.CENTER);

        addView(tagView);
        addView(timeView);
    }

    public void setTime(ChatMessage msg, long lastTime) {
        long time = msg.getTimeStamp();
        // Both are reset to GONE first, so a reused view does not keep the previous message's
        // header.
        setVisibility(GONE);
        timeView.setVisibility(GONE);
        if (needShowTime(time, lastTime)) {
            timeView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            timeView.setText(ChatSystemUtils.timeFormat(time));
        }
        ChatChannel chatChannel = ChatChannelUtils.getChatChannel(msg.getChannelId());
        // The tag shows when this message's chat id matches either the channel's unread tag id or
        // its jump-to-unread id. If the channel lookup returns null, the tag is hidden. Showing
        // the tag alone also makes the whole header visible.
        if (chatChannel != null && (chatChannel.getUnreadTagId() == msg.getChatId() || chatChannel.getJumpUnreadId() == msg.getChatId())) {
            tagView.setVisibility(VISIBLE);
            tagView.requestLayout();
            setVisibility(VISIBLE);

        } else {
            tagView.setVisibility(GONE);
        }
    }

    public boolean needShowTime(long time, long lastTime) {
        // Strictly greater than 300, in the timestamp's own units. With lastTime 1000, a time of
        // 1301 shows and 1300 does not. Both values must use the same units.
        return time - lastTime > 5 * 60;
    }

}
