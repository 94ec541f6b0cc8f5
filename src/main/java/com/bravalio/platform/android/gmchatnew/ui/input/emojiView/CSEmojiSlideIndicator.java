/*
 * Draws a header over the first page of the emoji pager: a grey title and a vertical two-tone
 * divider line, both placed from the left and right edges of the view at adapter position 0. The
 * drawing only happens while that page is the first attached child, so the header scrolls with
 * page 0 and disappears once it leaves the screen. It is added to and removed from the pager by
 * CSEmojiSlideView.updateAll. Every size goes through ChatSystemUtils.ui2px, and the ar_SA
 * language setting moves the title and line to the other side.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSEmojiSlideIndicator extends RecyclerView.ItemDecoration {
    /**
     * A single paint is shared by drawTitle and drawLine; each one sets the style, color and width
     * it needs before drawing, so the order of the two calls does not matter.
     */
    private final Paint mPaint = new Paint();
    private Context mContext;
    private Activity mActivity;

    public CSEmojiSlideIndicator(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the given context is an Activity.
        mActivity = (Activity) mContext;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(ChatSystemUtils.ui2px(30));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Runs after all items are drawn, so the header sits on top of the emoji cells.
        View firstView = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(firstView);
        
        // getChildAdapterPosition gives the adapter index of the leftmost attached view; only when
        // it is 0 is the first page on screen.
        if (firstPosition == 0) {
            drawTitle(c, firstView.getLeft(), firstView.getRight());
            drawLine(c, firstView.getLeft());
        }
    }

    private void drawTitle(Canvas c, int left, int right) {
        int titleX, titleY;
        titleY = ChatSystemUtils.ui2px(45);
        titleX = left + ChatSystemUtils.ui2px(35);
        // For ar_SA the text is right-aligned and anchored 35 units in from the page's right edge
        // instead of its left.
        if (Constant.language.equals("ar_SA")) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            titleX = right - ChatSystemUtils.ui2px(35);
        }
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFA3A3A3);
        // The title text is fetched by key through ChatSystemUtils.getMessage, so it follows the
        // app's current language.
        c.drawText(ChatSystemUtils.getMessage("default_emojis"), titleX, titleY, mPaint);
    }

    private void drawLine(Canvas c, int left) {
        int midWidth, lineStartX, lineStartY, lineWidth;
        // The line's x offset from the page's left edge is 460 units, or 615 units for ar_SA.
        midWidth = ChatSystemUtils.ui2px(460);
        if (Constant.language.equals("ar_SA")) {
            midWidth = ChatSystemUtils.ui2px(615);
        }

        lineStartX = left + midWidth;
        lineStartY = ChatSystemUtils.ui2px(105);
        lineWidth = ChatSystemUtils.ui2px(410);

        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF545454);
        mPaint.setStrokeWidth(4);
        // The darker 4-pixel stroke is shifted 1 pixel right and extends 1 pixel past each end;
        // the 2-pixel stroke drawn on top leaves a border around it.
        c.drawLine(lineStartX + 1, lineStartY - 1, lineStartX + 1, lineStartY + lineWidth + 1, mPaint);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFF101010);
        // The line is vertical: it starts 105 units from the top and runs 410 units down.
        c.drawLine(lineStartX, lineStartY, lineStartX, lineStartY + lineWidth, mPaint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
