/*
 * Shows a right-aligned row with a "turn off reminder" label and a custom checkbox on a chat
 * message. The row stays hidden unless the message asks for it. setChatMessage maps the message's
 * showReminderBtn value to visibility and check state. A tap toggles the box, writes the new state
 * back into the message and sends it to Unity as "setMessageReminder" with the channel id, chat id
 * and 0/1 flag. setChatMessage must run before any tap, since the toggle writes to the stored
 * message.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.model.ChatMessage;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMessageReminderView extends LinearLayout {
    TextView textView;
    FrameLayout checkBoxLayout;
    ImageView checkBoxBg;
    ImageView checkBoxSelected;
    Context mContext;
    /**
     * Mirrors the state stored in the message; it is kept in step only through setChecked.
     */
    boolean checked = false;
    private ChatMessage message;

    public CSMessageReminderView(Context context){
        super(context);
        mContext = context;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ChatSystemUtils.ui2px(5), 0, 0);
        this.setLayoutParams(layoutParams);
        setGravity(Gravity.RIGHT);
        initChildView();
        initListener();
        setOrientation(LinearLayout.HORIZONTAL);
        setVisibility(View.GONE);
    }

    private void initChildView(){
        textView = new TextView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,ChatSystemUtils.ui2px(8),0);
        textView.setLayoutParams(params);
        textView.setTextColor(0xFFF7C894);
        textView.setShadowLayer(1,3,3, Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
        textView.setText(ChatSystemUtils.getMessage("turn_off_reminder"));
        addView(textView);

        checkBoxLayout = new FrameLayout(mContext);
        LayoutParams fl_params = new LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        fl_params.gravity = Gravity.CENTER_VERTICAL;
        checkBoxLayout.setLayoutParams(fl_params);
        addView(checkBoxLayout);

        // The box is two stacked images: the empty frame is always shown, and the tick on top is
        // shown or hidden to reflect the state.
        checkBoxBg = new ImageView(mContext);
        FrameLayout.LayoutParams iv_bg_params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(38), ChatSystemUtils.ui2px(38));
        iv_bg_params.gravity = Gravity.CENTER;
        checkBoxBg.setLayoutParams(iv_bg_params);
        checkBoxBg.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mContext,"grand_chat_reminder_checkbox_normal"));
        checkBoxLayout.addView(checkBoxBg);

        checkBoxSelected = new ImageView(mContext);
        checkBoxSelected.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mContext,"grand_chat_reminder_check_selected"));
        FrameLayout.LayoutParams iv_selected_params = new FrameLayout.LayoutParams(ChatSystemUtils.ui2px(48), ChatSystemUtils.ui2px(37));
        iv_selected_params.gravity = Gravity.CENTER;
        checkBoxSelected.setLayoutParams(iv_selected_params);
        checkBoxLayout.addView(checkBoxSelected);
    }

    private void initListener(){
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toggle runs before the JSON is built, so the flag sent is the new state. For
                // example, tapping a checked box sends reminder 0.
                setChecked(!checked);
                JSONObject data = new JSONObject();
                try {
                    data.put("channel_id", ChatChannelUtils.getCurChannel().getChannelId());
                    data.put("chat_id", message.getChatId());
                    data.put("reminder", checked ? 1:0);
                    ChatSystem.nativeCallUnity("setMessageReminder", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * -1 hides the row, 0 shows it unchecked and 1 shows it checked. Any other value leaves
     * visibility and check state as they were.
     */
    public void setChatMessage(ChatMessage message){
        this.message = message;
        int showReminder = message.getShowReminderBtn();
        if (showReminder == -1) this.setVisibility(View.GONE);
        else if (showReminder == 0) {
            this.setVisibility(View.VISIBLE);
            setChecked(false);
        }
        else if (showReminder == 1) {
            this.setVisibility(View.VISIBLE);
            setChecked(true);
        }
    }

    /**
     * Writes the state back into the message as 1 or 0, so a view bound to the same message later
     * shows the same state.
     */
    private void setChecked(boolean checked){
        this.checked = checked;
        message.setShowReminderBtn(checked ? 1 : 0);
        if (checked) checkBoxSelected.setVisibility(VISIBLE);
        else checkBoxSelected.setVisibility(GONE);
    }
}
