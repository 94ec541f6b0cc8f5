/*
 * Lists a message's question-and-answer entries as tappable rows under a divider and posts the
 * tapped entry to a shared view-model channel. setMessage hides the whole view when there is no
 * list. It rebuilds the rows only when it receives a different list object. addItem builds each
 * row, and its click handler reads the message field when the tap happens.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.getLocalDrawable;
import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.List;

public class CSMessageStorylineView extends LinearLayout {

    private final LinearLayout contentLayout;

    private List<QARepository> qaLists;
    private ChatMessage message;

    public CSMessageStorylineView(Context context) {
        super(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView dividerHorizontal = new ImageView(context);
        LinearLayout.LayoutParams dividerHorizontalLP = new LinearLayout.LayoutParams(ui2px(643), ui2px(4));
        dividerHorizontalLP.setMargins(0,ui2px(15),0,0);
        dividerHorizontal.setLayoutParams(dividerHorizontalLP);
        dividerHorizontal.setImageDrawable(getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));
        dividerHorizontal.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(dividerHorizontal);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(VERTICAL);
        addView(contentLayout);
    }

    /**
     * The message field is updated before the identity check, so row click handlers, which read it
     * when tapped, always follow the most recent message's type, even when the rows themselves are
     * reused.
     */
    public void setMessage(ChatMessage message) {
        this.message = message;
        List<QARepository> qaLists = message.getStoryLineMessage().getQaLists();
        // A null list hides the whole view, divider included. An empty list leaves the view
        // visible with only the divider.
        if (qaLists == null) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // Rows are rebuilt only when a different list instance arrives. Passing the same list
        // object again keeps the existing rows, even if entries were changed inside that list.
        if (this.qaLists == qaLists) {
            return;
        }
        contentLayout.removeAllViews();
        this.qaLists = qaLists;
        for (int index = 0; index < this.qaLists.size(); index++) {
            QARepository qaDTO = this.qaLists.get(index);
            addItem(getContext(), qaDTO, contentLayout);
        }
    }

    private void addItem(Context context, QARepository qaDTO, ViewGroup parentView) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams flLP = new FrameLayout.LayoutParams(ui2px(643), ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(flLP);
        frameLayout.setPadding(ui2px(5), ui2px(25), ui2px(5), ui2px(25));
        // STORYLINE_NEW entries go to MsgListViewModel.sendStoryline and QUESTION_ANSWER entries
        // go to sendQa. A tap on a message of any other type posts nothing.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.getMsgType() == MsgType.STORYLINE_NEW) {
                    MsgListViewModel.sendStoryline.setValue(qaDTO);
                } else if (message.getMsgType() == MsgType.QUESTION_ANSWER) {
                    MsgListViewModel.sendQa.setValue(qaDTO);
                }
            }
        });

        TextView content = new TextView(context);
        FrameLayout.LayoutParams contentTVLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentTVLP.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // The 70 right margin keeps the question text clear of the arrow, which takes 25 width
        // plus a 5 margin at the row's right edge.
        contentTVLP.setMargins(0, 0, ui2px(70), 0);
        content.setLayoutParams(contentTVLP);
        content.setText(qaDTO.getQuestion());
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(36));
        content.setTextColor(Color.rgb(0x53, 0x91, 0xDE));

        ImageView arrow = new ImageView(context);
        FrameLayout.LayoutParams arrowLP = new FrameLayout.LayoutParams(ui2px(25), ui2px(38));
        arrowLP.gravity = Gravity.TOP | Gravity.END;
        arrowLP.setMargins(0,ui2px(15), ui2px(5),0);
        arrow.setImageDrawable(getLocalDrawable("grand_gm_chat_storyline_arrow"));
        arrow.setLayoutParams(arrowLP);

        frameLayout.addView(content);
        frameLayout.addView(arrow);
        parentView.addView(frameLayout);
    }
}
