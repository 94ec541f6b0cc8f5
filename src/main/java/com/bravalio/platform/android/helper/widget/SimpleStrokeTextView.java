package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/** A text view whose letters are drawn with a dark outline under their fill. */
public class SimpleStrokeTextView extends TextView {
    private static final float STROKE_WIDTH = 3f;
    private boolean drawingStroke;

    public SimpleStrokeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fillColor = getCurrentTextColor();
        Paint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        setTextColor(Color.BLACK);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(fillColor);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    /** Colour swaps while drawing the outline ask for no new layout or drawing. */
    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!drawingStroke) {
            super.requestLayout();
        }
    }
}
