/*
 * Splits a group's emoji list into pages for a rows by cols panel, 4 by 7 unless setPanelNums
 * changes it. With default emojis present, an extra first page mixes them with the group's own
 * emojis, and the regular pages follow. Each input change rebuilds emojiPages, except a later
 * setDefaultEmojis, which only swaps page 0.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class EmojiGroup {
    private int id;
    private String icon;
    private ArrayList<Integer> emojis;
    private int rows = 4;
    private int cols = 7;
    private ArrayList<Integer> defaultEmojis;
    private ArrayList<ArrayList<Integer>> emojiPages;
    private int width;
    private int height;

    public EmojiGroup(int id, ArrayList<Integer> emojis){
        this.id = id;
        this.emojis = emojis;
        setEmojiPages();
    }

    public EmojiGroup(int id, ArrayList<Integer> emojis, ArrayList<Integer> defaultEmojis){
        this.id = id;
        this.emojis = emojis;
        this.defaultEmojis = defaultEmojis;
        setEmojiPages();
    }

    public boolean hasDefault(){
        return defaultEmojis != null;
    }

    /**
     * Null is ignored. The first list needs a full rebuild to put the default page in front; after
     * that only page 0 is replaced, as the page count stays the same.
     */
    public void setDefaultEmojis(ArrayList<Integer> defaultEmojis){
        if(defaultEmojis == null){
            return;
        }
        if(this.defaultEmojis == null){
            this.defaultEmojis = defaultEmojis;
            setEmojiPages();
        }else{
            this.defaultEmojis = defaultEmojis;
            emojiPages.set(0, getDefaultPage());
            EmojiConfig.getCurGroup().equals(this);
        }
    }

    public void setPanelNums(int rows, int cols){
        this.rows = rows;
        this.cols = cols;
        setEmojiPages();
    }

    public int getID() {
        return id;
    }

    public ArrayList<Integer> getEmojis() {
        return emojis;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * With 28 per page, 30 emojis give pages of 28 and 2, plus the default page when set. emojis
     * must be non-null, and pageCnt must be non-zero once there are emojis, as i % pageCnt is
     * taken.
     */
    private void setEmojiPages(){
        if(emojiPages == null){
            emojiPages = new ArrayList<>();
        }else{
            emojiPages.clear();
        }

        int pageCnt = cols * rows;

        if(hasDefault()){
            emojiPages.add(getDefaultPage());
        }
        int cnt = emojis.size();
        ArrayList<Integer> tmpEmoList = new ArrayList<>();
        for(int i = 0; i < cnt; i ++) {
            // A page closes just before the next page's first entry, so 28 emojis make one full
            // page and no empty one.
            if(i % pageCnt == 0 && i != 0){
                emojiPages.add(tmpEmoList);
                tmpEmoList = new ArrayList<>();
            }
            tmpEmoList.add(emojis.get(i));
        }
        // The last chunk is always added, so an empty emoji list still yields one empty page.
        emojiPages.add(tmpEmoList);
    }

    // first three columns come from the default emojis, the rest from the group's own
    private ArrayList<Integer> getDefaultPage(){
        // With the default 4 x 7 panel this reads defaults 0..11 and emojis 0..15, and throws if
        // either list is shorter. The stride of cols - 3 per row matches the non-default columns
        // of the page. Those emojis appear again on the regular pages.
        ArrayList<Integer> tmpEmos = new ArrayList<>();
        int pageCnt = cols * rows;
        for(int i = 0; i < pageCnt; i ++){
            int row = i / cols;
            int col = i % cols;
            if(col < 3){
                tmpEmos.add(defaultEmojis.get(row * 3 + col));
            }else{
                // With 7 columns, row 2 column 5 reads emojis 2 * 4 + 5 - 3 = 10.
                tmpEmos.add(emojis.get(row * (cols - 3) + col - 3));
            }
        }
        return tmpEmos;
    }

    public ArrayList<ArrayList<Integer>> getEmojiPages() {
        return emojiPages;
    }

    /**
     * Includes the default page when there is one.
     */
    public int getPageSize(){
        return emojiPages.size();
    }
}
