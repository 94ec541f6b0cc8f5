/*
 * Feeds the search result list: it holds the matching QARepository entries and the current search
 * word, and builds one SearchResultItemView per row from both. setQARepositoryList replaces the
 * contents and notifies the ListView, and clearData empties them.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.database.model.QARepository;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private ArrayList<QARepository> mQARepositoryList;
    private Context mContext;
    private String searchWord;

    public SearchResultAdapter(Context context) {
        mContext = context;
        mQARepositoryList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mQARepositoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Builds a new row view on every call and never reuses the recycled view passed in.
        try {
            final QARepository qaRepository = mQARepositoryList.get(position);
            return new SearchResultItemView(mContext, qaRepository, searchWord);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not alter the rows until the next call.
     */
    public void setQARepositoryList(String searchWord, ArrayList<QARepository> qaRepositoryList) {
        this.mQARepositoryList.clear();
        this.mQARepositoryList.addAll(qaRepositoryList);
        this.searchWord = searchWord;
        notifyDataSetChanged();
    }

    /**
     * Keeps the last search word; only the rows are dropped.
     */
    public void clearData() {
        this.mQARepositoryList.clear();
        notifyDataSetChanged();
    }
}
