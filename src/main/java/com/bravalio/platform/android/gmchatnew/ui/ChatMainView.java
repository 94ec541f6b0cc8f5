/*
 * Builds the full-screen chat screen: a ConstraintLayout holding the title bar, notice view,
 * message list, search results, input area and toast. The view is created hidden. initView shows
 * it, applies a per-game background and creates the children. It also exposes frequently used
 * child widgets as public fields. While the chat status is "pre-process", typing in the input
 * field searches stored questions and shows the matches.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ChatToastView;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.gmchatnew.ui.input.InputLayout;
import com.bravalio.platform.android.gmchatnew.ui.input.SendButton;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.ChatContentSelector;
import com.bravalio.platform.android.gmchatnew.ui.notice.NoticeFlipperView;
import com.bravalio.platform.android.gmchatnew.ui.qaassociate.SearchResultListView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;

import java.util.ArrayList;

public class ChatMainView extends FrameLayout {
    public ImageView backButton;
    public ConstraintLayout rootLayout;
    public MsgRecyclerView msgRecyclerView;
    public InputLayout inputLayout;
    public TitleLayout titleLayout;
    public NoticeFlipperView noticeView;
    public SendButton sendButton;
    public InputEditText inputEditText;
    public SendImageButton sendImageButton;
    private SearchResultListView searchResultListView;
    public EverSendImageView sendImageView;
    public ChatToastView toastView;
    private final Context mContext;

    /**
     * Making the view clickable and focusable makes it consume touches, so they do not fall
     * through to views behind it while it is shown.
     */
    public ChatMainView(Context context) {
        super(context);
        mContext = context;
        this.setVisibility(GONE);
        this.setClickable(true);
        this.setFocusable(true);
    }

    /**
     * All public child fields stay null until this runs. Each call creates a new root layout and
     * adds it, so the method is meant to be called once per instance.
     */
    public void initView() {
        this.setVisibility(VISIBLE);

        switch (Constant.gameID) {
            case 93:
            case 97: {
                this.setBackgroundColor(0xFFB4A38C);
                break;
            }
            case 133: {
                this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_bg"));
                break;
            }
            case 138: {
                this.setBackgroundColor(0xFFF8F0F9);
                // Game 138 lays the content out behind the system bars. On Android P and later it
                // pads the view by the display cutout's safe insets, so content is not hidden
                // under a notch.
                this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null) {
                        this.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                    }
                }
                break;
            }
            default: {
                this.setBackgroundColor(Color.rgb(160, 145, 125));
                break;
            }
        }

        // Children are added in drawing order, so the toast, added last, draws above the others.
        // Their positions come from each child's own constraint layout params, which refer to
        // sibling view ids.
        this.rootLayout = new ConstraintLayout(mContext);
        this.addView(rootLayout);

        this.titleLayout = new TitleLayout(mContext);
        this.rootLayout.addView(titleLayout);
        this.noticeView = new NoticeFlipperView(mContext);
        this.rootLayout.addView(noticeView);

        this.msgRecyclerView = new MsgRecyclerView(mContext);
        this.rootLayout.addView(msgRecyclerView);

        this.searchResultListView = new SearchResultListView(mContext);
        this.rootLayout.addView(searchResultListView);

        this.inputLayout = new InputLayout(mContext);
        this.rootLayout.addView(inputLayout);

        this.toastView = new ChatToastView(mContext);
        this.rootLayout.addView(toastView);

        ChatContentSelector.init(Constant.activity);

        // These fields alias widgets owned by the child layouts, so they can only be read after
        // the children above are constructed.
        this.backButton = titleLayout.backButton;
        this.sendButton = inputLayout.mSendBtn;
        this.sendImageButton = inputLayout.mImageBtn;
        this.inputEditText = inputLayout.mEditText;
        // sendImageView is null unless the message list created it, which MsgRecyclerView does
        // only for game 133.
        this.sendImageView = msgRecyclerView.sendImageView;

        this.inputEditText.setAfterTextChangedListener(new InputEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(String text) {
                // The search runs only when the status is "pre-process" and the text is non-empty.
                // Any other change, including clearing the field, empties the result list.
                if (GMChatSystem.status.equals("pre-process") && !TextUtils.isEmpty(text)) {
                    ArrayList<QARepository> qaLists = QARepositoryUtils.searchQaListByKeyword(text);
                    searchResultListView.setQARepositoryList(text, qaLists);
                } else {
                    searchResultListView.clearData();
                }
            }
        });
    }
}
