/*
 * Shows one page of emojis as a 7-column grid, one CSEmojiImageView per id, and turns a tap into
 * the text token [#id], which is set on MsgListViewModel.addInputText. The page list comes in
 * through setEmojis, and the inner adapter reads that same list for its count and cells.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.ArrayList;

/**
 * 表情面板内容UI
 *
 */
public class CSEmojiPanel extends GridView {

    private Context mContext;
    private EmojiPanelAdapter mAdapter;
    /**
     * Emoji ids for this page; a null list gives an empty grid.
     */
    private ArrayList<Integer> mList;

    public CSEmojiPanel(Context context) {
        super(context);
        mContext = context;
        initView();
        mAdapter = new EmojiPanelAdapter();
        setAdapter(mAdapter);
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(CSEmojiLayout.DEFAULT_HEIGHT));
        setPadding(ChatSystemUtils.ui2px(40),ChatSystemUtils.ui2px(80),ChatSystemUtils.ui2px(40),0);
        setLayoutParams(lp); // 设置宽度占满
        setNumColumns(7); // 设置表情面板的GridView的列数
        setGravity(Gravity.CENTER_HORIZONTAL); // 设置gridview居中显示
        setHorizontalSpacing(ChatSystemUtils.ui2px(50)); // 左右的间距
        setVerticalSpacing(ChatSystemUtils.ui2px(20)); // 上下的间距
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(Color.TRANSPARENT);
        setSelector(cd); // 去除item被点击时的背景
        // The tapped position indexes mList, the same list the adapter drew from.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fireEmojiClickEvent(mList.get(position));
            }
        });
    }

    public void setEmojis(ArrayList<Integer> eList) {
        // The caller's list is kept by reference, not copied, so later changes to it show after
        // the next refresh.
        mList = eList;
        mAdapter.notifyDataSetChanged(); // 通知刷新数据
    }

    private static void fireEmojiClickEvent(int id) {
        // Tapping emoji 12, for example, sets addInputText to [#12].
        MsgListViewModel.addInputText.setValue("[#" + id + "]");
    }

    private class EmojiPanelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CSEmojiImageView imageView;
            // Cells are reused: a recycled view gets the new id, and setEmojiId skips the load
            // when the id has not changed.
            if (convertView == null) {
                imageView = new CSEmojiImageView(mContext);
            } else {
                imageView = (CSEmojiImageView) convertView;
            }
            imageView.setEmojiId(mList.get(position));
            return imageView;
        }
    }
}
