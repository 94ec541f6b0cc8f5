/*
 * Holds the chat message being composed and sends it when other components ask through EventBus
 * events: 5 inserts text or an @mention, 6 sends, 110 saves the draft and 17 preloads share text.
 * A send passes through checkIfCanSend and the current ChatChannel, then clears the field and
 * posts event 113. The TextWatcher keeps the text to five lines, opens the player picker when '@'
 * is typed, deletes a whole trailing mention when its space is deleted, and protects the share
 * prefix. shareIndex and needWatchFlag tie the share preload, the watcher and the send path
 * together.
 */
package com.bravalio.platform.android.chatsystem.widget.chatInput.inputView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.chatsystem.ChatInputManager;
import com.bravalio.platform.android.chatsystem.ChatSystem;
import com.bravalio.platform.android.chatsystem.ChatSystemStatus;
import com.bravalio.platform.android.chatsystem.ChatViewManager;
import com.bravalio.platform.android.chatsystem.model.ChatChannel;
import com.bravalio.platform.android.chatsystem.model.ChatInputStatus;
import com.bravalio.platform.android.chatsystem.utils.ChatChannelUtils;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText.EmojiInputFilter;
import com.bravalio.platform.android.chatsystem.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CSChatInputEditText extends AppCompatEditText{
    private Activity mActivity;
    private Context mContext;

    /**
     * Span of a trailing mention that beforeTextChanged finds and afterTextChanged deletes; -1
     * means no deletion is pending.
     */
    private int endFlagIndex = -1;
    private int startFlagIndex = -1;
    private int endEmojiIndex = -1;
    private int startEmojiIndex = -1;
    /**
     * Only caps how many lines are shown; typing and sending are limited to five lines separately.
     */
    private int MAX_LINES = 8;
    private int MAX_LENGTH = 400;
    private boolean mDisabled = false;
    /**
     * Set just before the share text is loaded so that the watcher does not treat that setText as
     * a user edit of the share prefix; the watcher clears it on every change.
     */
    private boolean needWatchFlag = false;

    private long lastTime = 0;

    private EventBus.EventListener mOnAddTextListener;
    private EventBus.EventListener mOnSendMessageListener;

    /**
     * Static, so every instance shares one Throttle for typing notifications.
     */
    private static ChatSystemUtils.Throttle throttle = new ChatSystemUtils.Throttle(300);

    public CSChatInputEditText(Context context) {
        super(context);
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) context;

        initView();
        initEvents();

        this.addTextChangedListener(this.textWatcher);
        // setFilters replaces the whole filter array, so EmojiInputFilter is the only filter.
        this.setFilters(new InputFilter[]{new EmojiInputFilter()});

    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(706), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        int verticalMargin = ChatSystemUtils.ui2px(40);
        int verticalPadding = ChatSystemUtils.ui2px(9);
        int horizontalPadding = ChatSystemUtils.ui2px(20);

        // For ar_SA the wider 32 margin moves to the right and the text runs right to left.
        if (Constant.language.equals("ar_SA")) {
            lp.setMargins(ChatSystemUtils.ui2px(10), verticalMargin, ChatSystemUtils.ui2px(32), verticalMargin);
            this.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            lp.setMargins(ChatSystemUtils.ui2px(32), verticalMargin, ChatSystemUtils.ui2px(10), verticalMargin);
        }
        this.setLayoutParams(lp);
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.setMaxLines(MAX_LINES);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        this.setTextColor(0xffa3a3a3);
        this.setBackgroundColor(Color.parseColor("#151313"));
        this.setHint(ChatSystemUtils.getMessage("placeholder"));
        this.setFocusableInTouchMode(true);
    }

    private void initEvents() {
        this.mOnAddTextListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject param) {
                String text = param.optString("text");
                boolean isAt = param.optBoolean("is_at", false);
                addText(text, isAt);
            }
        };

        this.mOnSendMessageListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject param) {
                // A disabled field ignores send requests and keeps its hint text.
                if (mDisabled) return;
                //noinspection ConstantConditions
                String text = CSChatInputEditText.this.getText().toString();
                //分享点赞
                if (ChatSystemStatus.needWatchShare()) {
                    // Sends only the text typed after the share prefix, and only when input is
                    // allowed and something follows the prefix. For example, a 12-character prefix
                    // in a 20-character text sends the last 8 characters.
                    if (ChatSystemStatus.shareAllowInput && text.length() > shareIndex) {
                        sendMessage(text.substring(shareIndex));
                    }
                    ChatSystemStatus.sendShare();
                } else {
                    sendMessage(text);
                }
                // The field is cleared and 113 posted even when checkIfCanSend rejected the
                // message.
                setText("");
                EventBus.getDefault().postMessage(113, null);
            }
        };

        EventBus.getDefault().registerListener(5, this.mOnAddTextListener);
        EventBus.getDefault().registerListener(6, this.mOnSendMessageListener);

        EventBus.getDefault().registerListener(110, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject param) {
                try {
                    ChatChannel channel = ChatChannelUtils.getCurChannel();
                    if (channel != null) {
                        // The draft is saved only when the channel's input status type is not -1.
                        boolean inputDisabled = ChatInputManager.getChatInputStatus(channel.getChannelId()).getType() == ChatInputStatus.DISABLE;
                        if (!inputDisabled) {
                            String editDraft = "";
                            Editable text = CSChatInputEditText.this.getText();
                            if (text != null) {
                                editDraft = text.toString();
                                channel.setEditDraft(editDraft);
                            } else {
                                channel.setEditDraft("");
                            }
                            JSONObject json = new JSONObject();
                            json.put("channel_id", channel.getChannelId());
                            json.put("edit_draft", editDraft);
                            ChatSystem.nativeCallUnity("updateEditDraft", json);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a JSONException from put, is logged and not rethrown.
                    SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
                }
            }
        });

        EventBus.getDefault().registerListener(17, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject param) {
                if (!mDisabled && ChatSystemStatus.needWatchShare()) {
                    needWatchFlag = true;
                    String sendText = ChatSystemStatus.getWatchSendText();
                    // shareIndex is the length of the preloaded text, so later edits and the send
                    // path can tell the prefix from user text; the cursor goes right after it.
                    shareIndex = sendText.length();
                    setText(sendText);
                    setSelection(shareIndex);
                }
            }
        });
    }

    public void setDisabled(boolean disabled, String hint) {
        // Enabling an already enabled field does nothing; disabling again reapplies the hint.
        if(disabled == mDisabled && !mDisabled)return;
        this.mDisabled = disabled;
        if(disabled){
            setFocusable(false);
            setFocusableInTouchMode(false);
            // While disabled, the hint is written as real text, orange and centred; enabling wipes
            // it.
            setText(hint);
            setTextColor(0xffe8951e);
            setGravity(Gravity.CENTER);
        }else{
            setFocusable(true);
            setFocusableInTouchMode(true);
            setText("");
            setTextColor(0xffa3a3a3);
            setGravity(Gravity.START);
        }
    }

    private void addText(String textStr, boolean isAt) {
        if(isAt){
            int editPos = this.getSelectionStart();
            String originText = this.getText().toString();
            // Adds '@' unless the character before the cursor is already '@', so after a typed '@'
            // the name "Bob" becomes "Bob " and not "@@Bob ". A cursor at 0 or past the end always
            // gets the '@'.
            if(editPos > originText.length() || editPos <= 0 || originText.charAt(editPos-1) != '@'){
                textStr = "@" + textStr;
            }
            textStr = textStr + " ";
            this.requestFocus();
            KeyboardUtils.showKeyboard(this);
        }
        addText(textStr);
        if(isAt){
            // After a mention the cursor always moves to the end, even if the mention went into
            // the middle.
            this.setSelection(this.getText().length());
        }

    }

    private void addText(String textStr) {
        if (mDisabled) return;
        int cursor = this.getSelectionStart();
        Editable text = this.getEditableText();
        // A cursor inside the text inserts there; a cursor at the end, or -1 with no selection,
        // appends.
        if (cursor >= 0 && cursor < text.length()) {
            text.insert(cursor, textStr);
        } else {
            text.append(textStr);
        }
    }

    private void sendMessage(String text) {
        // The checks read the whole field, not this argument, so a share prefix counts too.
        if(!checkIfCanSend())return;
        ChatSystemUtils.log("SendMessage::: " + text);
        ChatChannel channel = ChatChannelUtils.getCurChannel();
        if (channel != null) {
            // Channels that need payment send through userSendPayMessage.
            if (channel.isNeedPay()) {
                channel.userSendPayMessage(text);
            } else {
                channel.userSendMessage(text);
            }
        }
    }

    private boolean checkIfCanSend() {
        String text = CSChatInputEditText.this.getText().toString();
        ChatChannel channel = ChatChannelUtils.getCurChannel();
        // Any positive muted value blocks sending; only 1 and 2 show a tip, and other values block
        // without one.
        if(channel != null && channel.getMuted() > 0){
            if(channel.getMuted() == 1)ChatSystem.showTipView(ChatSystemUtils.getMessage("send_muted_limit"));
            else if(channel.getMuted() == 2)ChatSystem.showTipView(ChatSystemUtils.getMessage("send_muted_refund_limit"));
            return false;
        }

        if (this.getLineCount() > 5) {
            ChatSystem.showTipView(ChatSystemUtils.getMessage("send_length_limit"));
            return false;
        }
        // Empty or whitespace-only text is rejected.
        if(text.matches("^\\s*$")){
            ChatSystem.showTipView(ChatSystemUtils.getMessage("send_empty_limit"));
            return false;
        }
        if (channel != null && channel.isMsgCd()) {
            ChatSystem.showTipView(ChatSystemUtils.getMessage("send_time_limit"));
            return false;
        }
        return true;
    }

    public void clearInput() {
        this.setText("");
    }

    /**
     * preValue and preCursor are the snapshot from beforeTextChanged that restorePreState rolls
     * back to; mLength is the length after the last change, used to tell insertion from deletion.
     */
    private int preCursor;
    private int mLength;
    private String preValue;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // While a share is watched, an edit that starts inside the prefix ends the share and
            // clears the field; if input is not allowed, any edit does.
            if(ChatSystemStatus.needWatchShare() && !needWatchFlag){
                if(ChatSystemStatus.shareAllowInput) {
                    if (start < shareIndex) {
                        ChatSystemStatus.clearWatchShare();
                        setText("");
                    }
                }else{
                    ChatSystemStatus.clearWatchShare();
                    setText("");
                }
            }
            // Reset after the guard, so only the setText from event 17 skips it.
            needWatchFlag = false;
            preValue = s.toString();
            preCursor = CSChatInputEditText.this.getSelectionStart();
            // deleting the space after an @name marks the whole mention for removal
            if (count == 1 && s.charAt(start) == ' ') {
                ArrayList<String> names = ChatSystemStatus.getAtNames();
                for (int i = 0; i < names.size(); ++i) {
                    // The name is quoted, and $ ties the match to the end of the whole text, so
                    // only a final mention counts. The check below also needs the deleted space to
                    // be the last character.
                    Pattern pattern = Pattern.compile("\\@" + Pattern.quote(names.get(i)) + " $");
                    Matcher matcher = pattern.matcher(preValue);
                    if (matcher.find() && matcher.end() - 1 == start) {
                        endFlagIndex = start;
                        // Example: in "hi @Bob " the space at 7 is deleted; the match ends at 8
                        // and has length 5, so startFlagIndex is 3 and endFlagIndex is 7.
                        startFlagIndex = matcher.end() - matcher.group().length();
                        break;
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int editPos = CSChatInputEditText.this.getSelectionStart();
            // More than five lines rolls back to the snapshot and shows a tip; the return also
            // skips the typing notice.
            if (CSChatInputEditText.this.getLineCount() > 5) {
                restorePreState(preCursor);
                ChatSystem.showTipView(ChatSystemUtils.getMessage("send_length_limit"));
                return;
            }
            // mLength < s.length() makes this fire only when text grows, so deleting back to an
            // '@' does not open the picker.
            if(s.length() > 0 && editPos > 0 && s.charAt(editPos-1) == '@' && mLength < s.length()){
                if(ChatChannelUtils.getCurChannel() != null && ChatChannelUtils.getCurChannel().isOnAt()) {
                    ChatSystem.atPlayerCallUnity();
                    ChatViewManager.hideInput();
                }
            }
            // Updated before the setText and delete below, because they run this watcher again.
            mLength = s.length();

            throttle.attempt(new Runnable() {
                @Override
                public void run() {
                    ChatSystem.onTypingCallUnity(s.length() == 0);
                }
            });

            // Turns the two-character backslash-n sequence into a real newline while under five
            // lines and drops it otherwise, then moves the cursor to the end.
            if (s.toString().contains("\\n")) {
                String text = CSChatInputEditText.this.getLineCount() < 5 ? "\n" : "";
                CSChatInputEditText.this.setText(s.toString().replaceAll("\\\\n", text));
                CSChatInputEditText.this.setSelection(CSChatInputEditText.this.getText().length());
            }
            // endFlagIndex is cleared before delete, because delete runs the watcher again and the
            // nested call must skip this step. With the space gone, mentionEnd is the end of the mention,
            // so "hi @Bob" loses 3..7 and becomes "hi ".
            if(endFlagIndex != -1 && startFlagIndex != -1 ){
                int mentionEnd = endFlagIndex;
                endFlagIndex = -1;
                s.delete(startFlagIndex, mentionEnd);
                startFlagIndex = -1;
            }

        }
    };

    /**
     * setSelection can throw if the position is past the restored text; the exception is caught.
     */
    private void restorePreState(int selectionPosition) {
        try {
            this.setText(preValue);
            this.setSelection(selectionPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int shareIndex = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN in full view notifies Unity; the event always goes on to super for
        // normal focus and cursor handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if(ChatViewManager.isFullView()){
                ChatSystem.onButtonClickCallUnity("input");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Width drops to 606 when the channel enables the tool. The margins are always 32 left and 10
     * right, with no ar_SA swap as in initView.
     */
    public void changeWidth() {
        int width = ChatSystemUtils.ui2px(706);
        ChatChannel channel = ChatChannelUtils.getCurChannel();
        if(channel != null && channel.isEnableTool()){
            width = ChatSystemUtils.ui2px(606);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        int verticalMargin = ChatSystemUtils.ui2px(40);
        lp.setMargins(ChatSystemUtils.ui2px(32), verticalMargin, ChatSystemUtils.ui2px(10), verticalMargin);
        this.setLayoutParams(lp);
    }
}
