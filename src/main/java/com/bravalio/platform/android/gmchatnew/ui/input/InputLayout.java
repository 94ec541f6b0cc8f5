/*
 * Builds the chat input bar as a vertical stack: a quoted-message view, then a horizontal row with
 * the edit text, emoji button, image button and send button, then an emoji panel that starts
 * hidden. The constructor must run initView, initChildView and initListener in that order, because
 * the row and panel are made first, the buttons next, and the listeners then use them. Live data
 * from MsgListViewModel (the quoted message and the keyboard height) and a bus listener switch the
 * bar between keyboard and emoji panel. The emoji button's own flag records which of the two is in
 * use.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.SendImageButton;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiLayout;
import com.bravalio.platform.android.gmchatnew.ui.message.ChatSystemViewID;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class InputLayout extends LinearLayout {
    private LinearLayout mInputAreaLayout;
    private CSChatInputRefView inputRefView;

    public InputEditText mEditText;
    private CSChatInputEmojiButton mEmojiBtn;
    public SendButton mSendBtn;

    public SendImageButton mImageBtn;

    private Context mContext;

    private CSEmojiLayout csEmojiLayout;

    private LayoutParams mLp;

    /**
     * Built in initListener and kept in a field so the same instance can be registered on attach
     * and removed on detach.
     */
    private EventBus.EventListener listTouchListener;

    public InputLayout(Context context) {
        super(context);
        mContext = context;
        setId(ChatSystemViewID.INPUT_LAYOUT_ID);
        initView();
        initChildView();
        initListener();
    }

    private void initListener() {
        // Each new value of the shared quoted-message live data is passed to setRefChatMessage.
        MsgListViewModel.refMessageLiveData.observe(new Observer<ChatMessage>() {
            @Override
            public void onChanged(ChatMessage msgObj) {
                setRefChatMessage(msgObj);
            }
        });

        // 触摸消息列表时收起表情面板或键盘 (on the bus while in a window)
        listTouchListener = new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject json) {
                // If the emoji flag is on, the panel is closed and the button reset; otherwise
                // only the keyboard is hidden, so one touch closes whichever is open.
                if (mEmojiBtn.getIfEmoji())
                {
                    csEmojiLayout.hide();
                    mEmojiBtn.changeView(false);
                }
                else
                {
                    KeyboardUtils.hideKeyboard();
                }
            }
        };

        mEmojiBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's flag, not the panel's visibility, decides the branch, so changeView
                // must stay in step with show and hide.
                if (mEmojiBtn.getIfEmoji())
                {
                    // 显示键盘 隐藏表情面板
                    csEmojiLayout.hide();
                    mEmojiBtn.changeView(false);
                    KeyboardUtils.showKeyboard(mEditText);
                }
                else
                {
                    // 隐藏键盘 显示表情面板
                    mEmojiBtn.changeView(true);
                    // Focus stays on the edit text and the list scrolls to its end before the
                    // keyboard goes away and the panel takes its place.
                    mEditText.requestFocus();
                    MsgListViewModel.scrollToBottom();
                    KeyboardUtils.hideKeyboard();
                    csEmojiLayout.show();
                }
            }
        });

        MsgListViewModel.keyboardHeight.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer height) {
                // Heights above 100 count as an open keyboard: the panel turns invisible but keeps
                // that much space (800 gives an 800 tall hidden panel), and the emoji flag is
                // cleared. Heights of 100 or less count as closed, and the panel collapses only
                // when the flag is off, so a panel just opened by the emoji button survives the
                // keyboard closing.
                if (height > 100)
                {
                    csEmojiLayout.setInVisible(height);
                    requestLayout();
                    mEmojiBtn.changeView(false);
                }
                else
                {
                    if (!mEmojiBtn.getIfEmoji())
                    {
                        csEmojiLayout.hide();
                    }
                }
            }
        });
    }

    private void initView() {
        // Params are for a ConstraintLayout parent, pinning the bar at full width to the parent's
        // bottom, left and right edges.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(lp);
        setOrientation(VERTICAL);
        // A floor of 140 design units, converted by XinydUtils.ui2px, keeps the bar from shrinking
        // below that height.
        setMinimumHeight(XinydUtils.ui2px(140));

        inputRefView = new CSChatInputRefView(mContext, this);
        addView(inputRefView);

        // mLp is kept in a field so the game-specific switch below can still change the row's
        // margins after the row is added.
        mLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mInputAreaLayout = new LinearLayout(mContext);
        mInputAreaLayout.setLayoutParams(mLp);
        mInputAreaLayout.setGravity(Gravity.BOTTOM);
        mInputAreaLayout.setBaselineAligned(false);
        addView(mInputAreaLayout);

        // The panel is added last so it sits under the input row, and starts GONE so it takes no
        // space until shown.
        csEmojiLayout = new CSEmojiLayout(mContext);
        csEmojiLayout.hide();
        addView(csEmojiLayout);

        // Per-game styling keyed on Constant.gameID; ids not listed get the dark grey default.
        switch (Constant.gameID) {

            case 133:
                setOrientation(VERTICAL);
                // lp was already passed to setLayoutParams, so this changes the bar's margins in
                // place; the negative top margin lets the bar overlap whatever is above it.
                lp.setMargins(0, -ChatSystemUtils.ui2px(48), 0, 0);
                setPadding(0, ChatSystemUtils.ui2px(81), 0, 0);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_bg"));
                break;
            
            case 93:
            case 97:
                // A small negative top margin pulls the input row up against the ref view.
                mLp.setMargins(0, -ChatSystemUtils.ui2px(6), 0, 0);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_bg"));
                break;
            case 138:
                setPadding(ChatSystemUtils.ui2px(42), 0, ChatSystemUtils.ui2px(42), 0);
                setBackgroundColor(0xfffff9ff);
                break;
            default:
                setBackgroundColor(Color.rgb(31, 31, 31));
                break;
        }
    }

    private void initChildView() {
        mEditText = new InputEditText(mContext);
        mEditText.bindInputLayout(this);
        mEmojiBtn = new CSChatInputEmojiButton(mContext);
        mImageBtn = new SendImageButton(mContext);
        mSendBtn = new SendButton(mContext);

        // For ar_SA the children are added in reverse, so the send button sits at the start of the
        // horizontal row and the edit text at the end, mirroring the default order.
        if (Constant.language.equals("ar_SA"))
        {
            mInputAreaLayout.addView(mSendBtn);
            mInputAreaLayout.addView(mImageBtn);
            mInputAreaLayout.addView(mEmojiBtn);
            mInputAreaLayout.addView(mEditText);
        }
        else {
            mInputAreaLayout.addView(mEditText);
            mInputAreaLayout.addView(mEmojiBtn);
            mInputAreaLayout.addView(mImageBtn);
            mInputAreaLayout.addView(mSendBtn);
        }
    }

    /**
     * Acts only when XinydUtils.isHollywood() is true: a length of 0 disables the send button and
     * shows its disabled background, and any other length, such as 5, enables it with the normal
     * one. Otherwise the button is left as it is.
     */
    public void changeToolStatus(int textLength) {
        if (XinydUtils.isHollywood()) {
            if (textLength == 0) {
                mSendBtn.setEnabled(false);
                mSendBtn.setClickable(false);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));
            }
            else {
                mSendBtn.setEnabled(true);
                mSendBtn.setClickable(true);
                mSendBtn.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg"));
            }
        }
    }

    /**
     * The message, null included, always goes to the ref view; only a non-null one also focuses
     * the edit text and opens the keyboard.
     */
    public void setRefChatMessage(ChatMessage msgObj) {
        inputRefView.setRefChatMessage(msgObj);
        if (msgObj != null) {
            mEditText.requestFocus();
            KeyboardUtils.showKeyboard(mEditText);
        }
    }

    /**
     * Registration and removal use the same key 3 and the same listener instance; both must match
     * for onDetachedFromWindow to take the listener off the bus.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().registerListener(3, listTouchListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregisterListener(3, listTouchListener);
    }
}
