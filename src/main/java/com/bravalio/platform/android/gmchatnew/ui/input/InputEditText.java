/*
 * Builds the chat message input field, styles it from Constant.gameID and Constant.language, and
 * passes each edit on to other code. The constructor runs initView, which picks layout params,
 * padding, colors, background and font in a switch, then attaches the emoji filter, a TextWatcher
 * and observers on two MsgListViewModel streams. After every change the watcher sends the length
 * to the bound InputLayout's changeToolStatus and the full text to an optional
 * AfterTextChangedListener. The addInputText stream inserts text at the cursor through addText,
 * while setInputText replaces the whole text.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputEditText extends AppCompatEditText {

    /**
     * Set only by bindInputLayout and null until then; the watcher checks for null before each
     * call, so edits made before binding simply skip it.
     */
    private InputLayout mInputLayout;
    /**
     * Optional receiver of the full text after each change; while null, nobody is told.
     */
    private AfterTextChangedListener afterTextChangedListener;

    /**
     * Only afterTextChanged does work; the other two callbacks are left empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Runs for typing and also for addText and setText from the view model streams, so
            // text set in code updates the tool status too. Example: after "hi" is typed,
            // changeToolStatus gets 2.
            int len = s.length();
            if (mInputLayout != null){
                mInputLayout.changeToolStatus(len);
            }
            if(null != afterTextChangedListener){
                afterTextChangedListener.afterTextChanged(s.toString());
            }
        }
    };

    /**
     * Kept as a field; each switch branch builds a fresh one before calling setLayoutParams.
     */
    LinearLayout.LayoutParams lp;

    /**
     * This is the only constructor, so the view is built in code, and Constant.gameID and
     * Constant.language must be set before it runs; two branches also read Constant.activity.
     */
    public InputEditText(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Cases 93 and 97 share one style; any gameID not listed uses the default branch.
        switch (Constant.gameID) {
            case 93:
            case 97:
                // Fixed width of 798 ui units with wrap-content height; bottom gravity keeps the
                // field on the bottom edge of its LinearLayout row while it grows to as many as
                // eight lines.
                lp = new LinearLayout.LayoutParams(ui2px(798), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                int padding = ui2px(20);
                // For ar_SA the left and right margins are mirrored (14/20 instead of 20/14), and
                // the text runs right to left.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ui2px(14), ui2px(5), ui2px(20), ui2px(5));
                    setTextDirection(TEXT_DIRECTION_RTL);
                } else {
                    lp.setMargins(ui2px(20), ui2px(5), ui2px(14), ui2px(5));
                }
                setLayoutParams(lp);
                setMaxLines(8);
                // Pixel units combined with ui2px make the text scale the same way as the margins
                // and padding.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(38));
                setHintTextColor(0xff818181);
                setTextColor(0xffA3A3A3);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_edit_bg"));
                // Called after setBackground, because a background drawable that has its own
                // padding can replace the view's padding.
                setPadding(padding, padding, padding, padding);
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 133:
                lp = new LinearLayout.LayoutParams(ui2px(800), ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM;
                int margin = ui2px(25);
                int bottomMargin = ui2px(27);
                int textPadding = ui2px(20);
                int minHeight = ui2px(85);
                // Top margin 0, bottom 27 and 25 on each side; this branch has no right-to-left
                // variant.
                lp.setMargins(margin, 0, margin, bottomMargin);
                setLayoutParams(lp);
                setPadding(textPadding, textPadding, textPadding, textPadding);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
                setTextColor(0xffffffff);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_edittext_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(minHeight);
                // Loads the font from the activity's assets each time a view is built;
                // createFromAsset throws if the file is not there.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
                // Turns off the font's extra top and bottom spacing, so the 20-unit padding and
                // the 85-unit minimum height decide the box size.
                setIncludeFontPadding(false);
                break;
            case 138:
                int paddingLeft = ui2px(36);
                int paddingTop = ui2px(32);
                int marginTop = ui2px(28);
                int marginRight = ui2px(42);
                // Zero width with weight 1 gives the field the space left in its horizontal row
                // after its siblings.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;
                lp.setMargins(0, marginTop, marginRight, marginTop);
                setLayoutParams(lp);
                setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(46));
                setTextColor(0xFF444444);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(0xFFF8F1F9);
                // Four x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
                // only the top corners are rounded by 10 units.
                gd.setCornerRadii(new float[]{ui2px(10), ui2px(10), ui2px(10), ui2px(10), 0, 0, 0, 0});
                setBackground(gd);
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFCDC2CE);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ui2px(110));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/NotoSans-Medium.ttf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            default: {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                lp.gravity = Gravity.BOTTOM;
                int marginVertical = ui2px(40);
                int paddingVertical = ui2px(9);
                int paddingHorizontal = ui2px(20);
                // Same mirroring as the 93/97 branch, with margins 10 and 32 swapped for ar_SA.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ui2px(10), marginVertical, ui2px(32), marginVertical);
                    setTextDirection(TEXT_DIRECTION_RTL);
                } else {
                    lp.setMargins(ui2px(32), marginVertical, ui2px(10), marginVertical);
                }
                setLayoutParams(lp);
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(32));
                setTextColor(0xFFA3A3A3);
                setHintTextColor(0xFFA3A3A3);
                setBackgroundColor(Color.parseColor("#151313"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            }
        }
        // Runs after the switch, so every style ends with the same placeholder hint, replacing any
        // hint a branch set.
        setHint(ChatSystemUtils.getMessage("placeholder"));
        // setFilters replaces the whole filter list, so the emoji filter is the only one and there
        // is no length limit.
        setFilters(new InputFilter[]{new EmojiInputFilter()});

        addTextChangedListener(textWatcher);
        // Every InputEditText that is built registers its own observers on these static streams,
        // so each instance gets the pushed text; filters also apply to text from the streams, so
        // emoji in it are dropped.
        MsgListViewModel.addInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String text) {
                addText(text);
            }
        });

        MsgListViewModel.setInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String text) {
                // Replaces the whole content, and the watcher then reports the new length.
                setText(text);
            }
        });
    }

    // Inserts at the cursor, or appends when the cursor is at the end or unset
    private void addText(String text) {
        // getSelectionStart returns -1 when there is no cursor. Example: with "abc" and the cursor
        // at 1, adding "X" gives "aXbc"; with the cursor at 3 or unset, it gives "abcX".
        int index = this.getSelectionStart();
        Editable edit = this.getEditableText();
        if (index < 0 || index >= edit.length()) {
            edit.append(text);
        } else {
            edit.insert(index, text);
        }
    }

    public void bindInputLayout(InputLayout inputLayout) {
        mInputLayout = inputLayout;
    }

    // Rejects any input that contains an emoji
    public static class EmojiInputFilter implements InputFilter {
        /**
         * An alternation of character classes: some hold single characters written as one escape,
         * others hold ranges written as two-unit surrogate pairs.
         */
        private String emojiCodes = "[\u00A9]|[\u00AE]|[\u203C]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21A9-\u21AA]|[\u231A-\u231B]|[\u2328]|[\u23CF]|[\u23E9-\u23F3]|[\u23F8-\u23FA]|[\u24C2]|[\u25AA-\u25AB]|[\u25B6]|[\u25C0]|[\u25FB-\u25FE]|[\u2600-\u2604]|[\u260E]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261D]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262A]|[\u262E-\u262F]|[\u2638-\u263A]|[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265F-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267B]|[\u267E-\u267F]|[\u2692-\u2697]|[\u2699]|[\u269B-\u269C]|[\u26A0-\u26A1]|[\u26A7]|[\u26AA-\u26AB]|[\u26B0-\u26B1]|[\u26BD-\u26BE]|[\u26C4-\u26C5]|[\u26C8]|[\u26CE-\u26CF]|[\u26D1]|[\u26D3-\u26D4]|[\u26E9-\u26EA]|[\u26F0-\u26F5]|[\u26F7-\u26FA]|[\u26FD]|[\u2702]|[\u2705]|[\u2708-\u270D]|[\u270F]|[\u2712]|[\u2714]|[\u2716]|[\u271D]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274C]|[\u274E]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27A1]|[\u27B0]|[\u27BF]|[\u2934-\u2935]|[\u2B05-\u2B07]|[\u2B1B-\u2B1C]|[\u2B50]|[\u2B55]|[\u3030]|[\u303D]|[\u3297]|[\u3299]|[\uD83C\uDC04]|[\uD83C\uDCCF]|[\uD83C\uDD70-\uD83C\uDD71]|[\uD83C\uDD7E-\uD83C\uDD7F]|[\uD83C\uDD8E]|[\uD83C\uDD91-\uD83C\uDD9A]|[\uD83C\uDE01-\uD83C\uDE02]|[\uD83C\uDE1A]|[\uD83C\uDE2F]|[\uD83C\uDE32-\uD83C\uDE3A]|[\uD83C\uDE50-\uD83C\uDE51]|[\uD83C\uDF00-\uD83C\uDF21]|[\uD83C\uDF24-\uD83C\uDF93]|[\uD83C\uDF96-\uD83C\uDF97]|[\uD83C\uDF99-\uD83C\uDF9B]|[\uD83C\uDF9E-\uD83C\uDFF0]|[\uD83C\uDFF3-\uD83C\uDFF5]|[\uD83C\uDFF7-\uD83C\uDFFA]|[\uD83D\uDC00-\uD83D\uDCFD]|[\uD83D\uDCFF-\uD83D\uDD3D]|[\uD83D\uDD49-\uD83D\uDD4E]|[\uD83D\uDD50-\uD83D\uDD67]|[\uD83D\uDD6F-\uD83D\uDD70]|[\uD83D\uDD73-\uD83D\uDD7A]|[\uD83D\uDD87]|[\uD83D\uDD8A-\uD83D\uDD8D]|[\uD83D\uDD90]|[\uD83D\uDD95-\uD83D\uDD96]|[\uD83D\uDDA4-\uD83D\uDDA5]|[\uD83D\uDDA8]|[\uD83D\uDDB1-\uD83D\uDDB2]|[\uD83D\uDDBC]|[\uD83D\uDDC2-\uD83D\uDDC4]|[\uD83D\uDDD1-\uD83D\uDDD3]|[\uD83D\uDDDC-\uD83D\uDDDE]|[\uD83D\uDDE1]|[\uD83D\uDDE3]|[\uD83D\uDDE8]|[\uD83D\uDDEF]|[\uD83D\uDDF3]|[\uD83D\uDDFA-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEC5]|[\uD83D\uDECB-\uD83D\uDED2]|[\uD83D\uDED5-\uD83D\uDED7]|[\uD83D\uDEE0-\uD83D\uDEE5]|[\uD83D\uDEE9]|[\uD83D\uDEEB-\uD83D\uDEEC]|[\uD83D\uDEF0]|[\uD83D\uDEF3-\uD83D\uDEFC]|[\uD83D\uDFE0-\uD83D\uDFEB]|[\uD83E\uDD0C-\uD83E\uDD3A]|[\uD83E\uDD3C-\uD83E\uDD45]|[\uD83E\uDD47-\uD83E\uDD78]|[\uD83E\uDD7A-\uD83E\uDDCB]|[\uD83E\uDDCD-\uD83E\uDDFF]|[\uD83E\uDE70-\uD83E\uDE74]|[\uD83E\uDE78-\uD83E\uDE7A]|[\uD83E\uDE80-\uD83E\uDE86]|[\uD83E\uDE90-\uD83E\uDEA8]|[\uD83E\uDEB0-\uD83E\uDEB6]|[\uD83E\uDEC0-\uD83E\uDEC2]";
        /**
         * Compiled once for each filter instance, and initView creates one filter per field.
         */
        private Pattern pattern = Pattern.compile(emojiCodes, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The matcher scans the whole source, not just start to end. A match anywhere returns
            // an empty string, which drops the whole incoming chunk, so pasting "ok" followed by
            // an emoji adds nothing. Returning null keeps the input unchanged.
            Matcher emoji = pattern.matcher(source);
            if (emoji.find()) {
                return "";
            }
            return null;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    /**
     * Receives s.toString(), a String snapshot of the text instead of the live Editable.
     */
    public interface AfterTextChangedListener {
        void afterTextChanged(String text);
    }
}
