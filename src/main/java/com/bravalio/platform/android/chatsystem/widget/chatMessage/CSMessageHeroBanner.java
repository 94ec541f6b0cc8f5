/*
 * Draws a fixed-size hero card inside a chat message: a framed portrait, a title with an icon,
 * either a name line or a level and quality pair, and up to three buff rows. The constructor
 * creates every child once at fixed ui-unit positions. setHeroBanner then loads images
 * asynchronously, fills the texts and moves the title depending on whether a hero name exists.
 * Buff rows are filled through setBuffView from one list by index and hidden when the list is too
 * short, and a null banner hides the whole card.
 */
package com.bravalio.platform.android.chatsystem.widget.chatMessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.chatsystem.model.ChatResources;
import com.bravalio.platform.android.chatsystem.model.message.HeroBanner;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.chatsystem.utils.ChatSystemUtils;

import java.util.ArrayList;

public class CSMessageHeroBanner extends RelativeLayout {
    private ImageView heroBgView;
    private ImageView heroView;
    private TextView titleView;
    private TextView nameView;
    private TextView levelView;
    private TextView qualityView;
    private TextView buffView1;
    private TextView buffView2;
    private TextView buffView3;

    public CSMessageHeroBanner(Context context) {
        super(context);
        initView();
        initChildView(context);
    }

    private void initView() {
        // Sized for a LinearLayout parent at 640x302 ui units; the children's margins below assume
        // this box.
        setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(640), ChatSystemUtils.ui2px(302)));
    }

    private void initChildView(Context context) {
        heroBgView = new ImageView(context);
        // The frame is 124 units at (24,17) and the portrait 112 units at (30,23), so the portrait
        // sits 6 units inside the frame on every side.
        heroBgView.setLayoutParams(createLayoutParams(124, 124, 24, 17));
        heroBgView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_icon_border"));
        heroBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(heroBgView);

        heroView = new ImageView(context);
        heroView.setLayoutParams(createLayoutParams(112, 112, 30, 23));
        heroView.setScaleType(ImageView.ScaleType.FIT_XY);
        heroView.setBackground(ChatSystemUtils.getLocalDrawable("chat_icon_bg"));
        addView(heroView);

        titleView = new TextView(context);
        titleView.setLayoutParams(createLayoutParams(440, 50, 182, 35));
        titleView.setTextColor(-1534690);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        titleView.setShadowLayer(1,3, 3, Color.BLACK);
        titleView.setCompoundDrawablePadding(ChatSystemUtils.ui2px(10));
        titleView.setGravity(Gravity.LEFT);
        addView(titleView);

        nameView = new TextView(context);
        nameView.setLayoutParams(createLayoutParams(440, 50, 182, 80));
        nameView.setTextColor(-1385574);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        nameView.setShadowLayer(1,3, 3, Color.BLACK);
        nameView.setGravity(Gravity.LEFT);
        addView(nameView);

        levelView = new TextView(context);
        // Name, level and quality start at the same position; after setHeroBanner only the name or
        // only the level and quality pair is visible.
        levelView.setLayoutParams(createLayoutParams(440, 50, 182, 80));
        levelView.setTextColor(-1385574);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        levelView.setShadowLayer(1,3, 3, Color.BLACK);
        levelView.setGravity(Gravity.LEFT);
        addView(levelView);

        qualityView = new TextView(context);
        qualityView.setLayoutParams(createLayoutParams(440, 50, 182, 80));
        qualityView.setTextColor(-1385574);
        qualityView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        qualityView.setShadowLayer(1,3, 3, Color.BLACK);
        qualityView.setGravity(Gravity.LEFT);
        addView(qualityView);

        buffView1 = new TextView(context);
        buffView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
        // Buff rows are 44 units tall with tops at 165, 205 and 245, which is 40 units apart.
        buffView1.setLayoutParams(createLayoutParams(580, 44, 30, 165));
        buffView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buffView1.setShadowLayer(1,3, 3, Color.BLACK);
        buffView1.setCompoundDrawablePadding(ChatSystemUtils.ui2px(10));

        buffView2 = new TextView(context);
        buffView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
        buffView2.setLayoutParams(createLayoutParams(580, 44, 30, 205));
        buffView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buffView2.setShadowLayer(1,3, 3, Color.BLACK);
        buffView2.setCompoundDrawablePadding(ChatSystemUtils.ui2px(10));

        buffView3 = new TextView(context);
        buffView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
        buffView3.setLayoutParams(createLayoutParams(580, 44, 30, 245));
        buffView3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        buffView3.setShadowLayer(1,3, 3, Color.BLACK);
        buffView3.setCompoundDrawablePadding(ChatSystemUtils.ui2px(10));

        addView(buffView1);
        addView(buffView2);
        addView(buffView3);
    }

    /**
     * Converts all four values with ui2px and sets only the left and top margins. With no
     * alignment rules added, each child is placed from the card's top-left corner.
     */
    private LayoutParams createLayoutParams(int w, int h, int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ChatSystemUtils.ui2px(w), ChatSystemUtils.ui2px(h));
        lp.setMargins(ChatSystemUtils.ui2px(leftMargin), ChatSystemUtils.ui2px(topMargin), 0, 0);
        return lp;
    }

    /**
     * Each call recreates the title's params, and in the no-name case also the level and quality
     * params, so a reused card switches cleanly between the two layouts.
     */
    public void setHeroBanner(HeroBanner heroBanner) {
        if(heroBanner == null) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // The card background and the title icon use the resource base URL, while the portrait
            // uses the avatar base URL.
            AsyncImageLoader.getInstance().setBackgroundAsync(CSMessageHeroBanner.this, ChatResources.getResURL() + heroBanner.getBannerBg());
            AsyncImageLoader.getInstance().setImageBitmapAsync(heroView, ChatResources.getAvatarResURL() + heroBanner.getHeroImg());
            AsyncImageLoader.getInstance().setTextViewLeftDrawable(titleView, ChatResources.getResURL() + heroBanner.getHeroTitleIcon(), ChatSystemUtils.ui2px(44));
            titleView.setText(heroBanner.getHeroTitle());
            // Without a name, the title moves up from 35 to 8 and level and quality take two
            // 45-unit rows at 58 and 98. With a name, the title returns to 35 and the name sits
            // below it at 80.
            if(TextUtils.isEmpty(heroBanner.getHeroName())) {
                titleView.setLayoutParams(createLayoutParams(440, 50, 182, 8));
                levelView.setText(heroBanner.getHeroLevel());
                levelView.setLayoutParams(createLayoutParams(440, 45, 182, 58));
                qualityView.setText(heroBanner.getHeroQuality());
                qualityView.setLayoutParams(createLayoutParams(440, 45, 182, 98));
                nameView.setVisibility(View.GONE);
                levelView.setVisibility(View.VISIBLE);
                qualityView.setVisibility(View.VISIBLE);
            } else {
                titleView.setLayoutParams(createLayoutParams(440, 50, 182, 35));
                nameView.setText(heroBanner.getHeroName());
                nameView.setVisibility(View.VISIBLE);
                levelView.setVisibility(View.GONE);
                qualityView.setVisibility(View.GONE);
            }

            // All three rows are always bound, so rows left over from an earlier, longer buff list
            // are hidden.
            ArrayList<HeroBanner.HeroBuff> heroBuffs = heroBanner.getHeroBuffs();
            setBuffView(buffView1, heroBuffs, 0);
            setBuffView(buffView2, heroBuffs, 1);
            setBuffView(buffView3, heroBuffs, 2);
        }
    }

    /**
     * Shows the buff at index only when the list has more than index entries, otherwise hides the
     * view; for example, with two buffs indexes 0 and 1 show and buffView3 is hidden.
     */
    public void setBuffView(TextView view, ArrayList<HeroBanner.HeroBuff> buffs, int index) {
        if(view != null && buffs != null && buffs.size() > index) {
            view.setVisibility(View.VISIBLE);
            HeroBanner.HeroBuff buff = buffs.get(index);
            AsyncImageLoader.getInstance().setTextViewLeftDrawable(view, ChatResources.getResURL() + buff.getIcon(), ChatSystemUtils.ui2px(44));
            // The text is the name followed directly by the value; the first span colors the
            // name's characters and the second colors the rest. For example, name "ATK " and value
            // "+12" give spans [0,4) and [4,7).
            SpannableString spannableString = new SpannableString(buff.getName() + buff.getValue());
            spannableString.setSpan(new ForegroundColorSpan(-538476), 0, buff.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(-14698209), buff.getName().length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ChatSystemUtils.log("HeroBanner " + spannableString);
            view.setText(spannableString);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
