/*
 * Draws one 100-unit-high search result row: the question sits on the left on one ellipsized line,
 * with the first case-insensitive match of the search word colored, and an arrow icon sits at the
 * right edge. Clicking the row clears the chat input through MsgListViewModel.setInputText and
 * then publishes the chosen entry to MsgListViewModel.sendQa.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class SearchResultItemView extends RelativeLayout {
    public SearchResultItemView(Context context, QARepository qaRepository, String searchWord) {
        super(context);

        this.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ChatSystemUtils.ui2px(100)
        ));

        TextView questionTv = new ChatTextView(context, 36, 0xFF492A23);
        questionTv.setGravity(Gravity.CENTER_VERTICAL);
        // The 50-unit right padding keeps the ellipsized question clear of the arrow, which is 26
        // units wide and has a 15-unit right margin.
        questionTv.setPadding(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(50), 0);
        questionTv.setSingleLine();
        questionTv.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams questionParams =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        questionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        questionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        questionTv.setLayoutParams(questionParams);
        String question = qaRepository.getQuestion();
        SpannableString spannableString = new SpannableString(question);
        // highlight the first case-insensitive match of the search word
        int start = question.toLowerCase().indexOf(searchWord.toLowerCase());
        // With no match, indexOf gives -1 and the question is shown with no color span.
        if (start >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(0xFFB05F0A), start, start + searchWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        questionTv.setText(spannableString);

        ImageView arrowImage = new ImageView(context);
        LayoutParams arrowParams = new LayoutParams(ChatSystemUtils.ui2px(26), ChatSystemUtils.ui2px(39));
        arrowParams.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "grand_gm_chat_search_result_arrow"));

        addView(questionTv);
        addView(arrowImage);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XinydUtils.logD("click:" + qaRepository.getQuestion() + ",qaId:" + qaRepository.getQaId());
                // The input is cleared before the entry is published, so observers of sendQa see
                // an empty input.
                MsgListViewModel.setInputText.setValue("");
                MsgListViewModel.sendQa.setValue(qaRepository);
            }
        });
    }
}
