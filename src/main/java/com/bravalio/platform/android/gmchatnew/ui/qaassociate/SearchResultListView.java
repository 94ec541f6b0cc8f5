/*
 * Shows the search results as a list anchored just above the input layout, starting hidden and
 * drawing its rows through a SearchResultAdapter. setQARepositoryList shows the list only when
 * there are results and always passes the data on to the adapter, and clearData hides the list and
 * empties it.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.ui.message.ChatSystemViewID;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import java.util.ArrayList;

public class SearchResultListView extends ListView {
    SearchResultAdapter searchResultAdapter;

    public SearchResultListView(Context context) {
        super(context);

        this.setId(ChatSystemViewID.SEARCH_RESULT_LIST_VIEW_LAYOUT_ID);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        // Because its bottom is tied to the top of the input layout and its height wraps its
        // content, the list grows upward from the input as results are added.
        params.bottomToTop = ChatSystemViewID.INPUT_LAYOUT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        this.setLayoutParams(params);

        this.setVisibility(GONE);

        this.setBackground(ChatSystemUtils.getLocalDrawable("grand_gm_chat_search_result_bg"));
        // The 88-unit top padding pushes the first row below the top part of the background
        // drawable.
        this.setPadding(
                ChatSystemUtils.ui2px(40),
                ChatSystemUtils.ui2px(88),
                ChatSystemUtils.ui2px(40),
                0
        );
        this.setDivider(ChatSystemUtils.getLocalDrawable("grand_gm_chat_search_result_divider"));
        searchResultAdapter = new SearchResultAdapter(context);
        this.setAdapter(searchResultAdapter);
    }

    public void setQARepositoryList(String searchWord, ArrayList<QARepository> qaRepositoryList) {
        // An empty result hides the list, and the empty list is still passed to the adapter, so
        // old rows are cleared as well.
        if (qaRepositoryList.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        this.searchResultAdapter.setQARepositoryList(searchWord, qaRepositoryList);
    }

    /**
     * Hides the list before emptying the adapter, leaving the adapter's last search word in place.
     */
    public void clearData() {
        setVisibility(View.GONE);
        this.searchResultAdapter.clearData();
    }
}
