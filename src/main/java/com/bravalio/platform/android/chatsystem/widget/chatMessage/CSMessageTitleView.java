/*
 * Lays out a chat message's sender line in one horizontal row: a VIP badge, an alliance-role icon,
 * a city and team prefix, and the sender name. setTitleViewData hides the parts, then re-shows and
 * fills only those the message has, aligns the row by sender, colors the text from the message's
 * bubble and applies the current font size level. While in the window, each instance also
 * listens for EventBus event 111, so a font size change rescales titles already on screen.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.model.ChatConst;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.model.resource.ChatBubble;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.Locale;

import org.json.JSONObject;

public class CSMessageTitleView extends LinearLayout {

    private Context mContext;
    private Activity mActivity;

    private CSMessageVipView csMessageVipView;
    private TextView teamTextView;
    private ImageView aLevelView;
    private TextView nameTextView;

    LinearLayout.LayoutParams mLp;
    LinearLayout.LayoutParams aLevelLp;
    private EventBus.EventListener fontSizeListener;

    public CSMessageTitleView(Context context) {
        super(context);
        mContext = context;
        // The context is cast to Activity, so this view must be built with an Activity context or
        // construction throws ClassCastException.
        mActivity = (Activity) context;
        initView();
        initListener();
    }

    private void initView() {
        mLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(12));
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);


        csMessageVipView = new CSMessageVipView(mActivity);
        addView(csMessageVipView);

        aLevelView = new ImageView(mContext);
        aLevelLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(40), ChatSystemUtils.ui2px(40));
        // The negative left margin pulls the role icon 5 units back over the VIP badge's right
        // edge.
        aLevelLp.setMargins(-ChatSystemUtils.ui2px(5), 0, ChatSystemUtils.ui2px(10), 0);
        aLevelView.setLayoutParams(aLevelLp);
        aLevelView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(aLevelView);

        teamTextView = new TextView(mContext);
        LinearLayout.LayoutParams teamLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        teamTextView.setLayoutParams(teamLp);
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        teamTextView.setTextColor(Color.BLACK);
        teamTextView.setSingleLine();
        teamTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        addView(teamTextView);

        nameTextView = new TextView(mContext);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(nameLp);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        nameTextView.setTextColor(Color.BLACK);
        nameTextView.setSingleLine();
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Names wider than 330 units are cut with an end ellipsis, which keeps the row bounded.
        nameTextView.setMaxWidth(ChatSystemUtils.ui2px(330));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);

        addView(nameTextView);

    }

    public void setTitleViewData(ChatMessage msg) {
        String cityName = msg.getCityName();

        String team = msg.getTeamName();

        String name = msg.getAvatarName();
        // aLevelView is not hidden here because the alliance job branch below always sets its
        // visibility itself.
        hideAllViews();

        // The user's own messages align right and all others align left. The gravity on these
        // params applies within a LinearLayout parent.
        mLp.gravity = msg.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();

        csMessageVipView.setVipLevel(msg);

        csMessageVipView.setVisibility(VISIBLE);
        if (msg.getAllianceJob() == 0) {
            aLevelView.setVisibility(GONE);
        } else {
            aLevelView.setVisibility(VISIBLE);
            // Builds the asset name from the job number. For example, job 2 loads
            // grand_chat_alliance_job_2.png.
            String jobPath = String.format(Locale.ENGLISH, "grand_chat_alliance_job_%d.png", msg.getAllianceJob());
            aLevelView.setImageBitmap(XinydPictureUtils.getBitmapFromAssets(jobPath));
        }
        // For chat type 4 the text colors are not touched. Colors from setTeamTextColor,
        // setNameTextColor or an earlier bind remain.
        if (msg.getChatType() != ChatMessage.FIGHT) {
            int textColor = Color.BLACK;
            ChatBubble chatBubble = msg.getChatBubble();
            if (chatBubble != null) {
                // Color.parseColor throws IllegalArgumentException if the bubble's name color is
                // not a valid color string.
                textColor = Color.parseColor(chatBubble.getNameColor());
            }
            teamTextView.setTextColor(textColor);
            nameTextView.setTextColor(textColor);
        }

        String teamString = "";
        // cityString holds the city and teamString holds the bracketed team. City X and team T
        // give "X [T] ", with trailing spaces, in teamTextView.
        String cityString =TextUtils.isEmpty(cityName)?"":cityName + " ";
        teamString += !TextUtils.isEmpty(team) ? "[" + team + "]" + " " : "";
        teamTextView.setText(cityString + teamString);
        // The prefix stays hidden when both parts are empty. It is also hidden for GM messages.
        if (!TextUtils.isEmpty(teamString + cityString)){
            teamTextView.setVisibility( msg.isGM() ? GONE : VISIBLE);
        }

        if (!TextUtils.isEmpty(name)) {
            nameTextView.setText(name);
            nameTextView.setVisibility(VISIBLE);
        }

        setFontSizeLevel(ChatConst.getFontSizeLevel());
    }

    private void initListener() {
        // Registered while the view is in the window and in use, so a row the list lets go of
        // stops hearing.
        fontSizeListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject request) {
                try {
                    // A missing font_size_level key falls back to level 1, the default size.
                    int fontSizeLevel = request.optInt("font_size_level", 1);
                    setFontSizeLevel(fontSizeLevel);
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

    private void setFontSizeLevel(int fontSizeLevel) {
        // Level 1 gives scale 1.0 and the sizes from initView: role icon 40, badge 90 by 38, text
        // 32. Level 2 gives 40*1.06=42.4, cast to 42; the badge gets 90*1.1=99 by 38*1.1=41.8,
        // cast to 41; the text gets 28+8=36.
        double scale = 0.94d + 0.06 * fontSizeLevel;
        aLevelLp.width = aLevelLp.height = ChatSystemUtils.ui2px((int) (40 * scale));
        scale = 0.9d + 0.1 * fontSizeLevel;
        // getLayoutParams is non-null here because addView in initView gives the badge default
        // params if it had none.
        csMessageVipView.getLayoutParams().width = ChatSystemUtils.ui2px((int) (90 *  scale));
        csMessageVipView.getLayoutParams().height = ChatSystemUtils.ui2px((int) (38 * scale));
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28 + 4 * fontSizeLevel));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28 + 4 * fontSizeLevel));
    }

    public void setTeamTextColor(int color) {
        if (teamTextView != null) {
            teamTextView.setTextColor(color);
        }
    }

    public void setNameTextColor(int color) {
        if (nameTextView != null) {
            nameTextView.setTextColor(color);
        }
    }

    private void hideAllViews() {
        csMessageVipView.setVisibility(GONE);
        teamTextView.setVisibility(GONE);
        nameTextView.setVisibility(GONE);
    }


    public void setMarginTop(int top) {
        // Only the top margin changes; the 12-unit bottom margin from initView is kept.
        if (mLp != null) {
            mLp.setMargins(0, top, 0, ChatSystemUtils.ui2px(12));
        }
    }
}
