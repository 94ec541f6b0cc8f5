/*
 * Draws a looping loading indicator: an asset bitmap stretched over the drawable's bounds, with
 * two thin brown bars that rotate about a shared pivot like clock hands. Each bounds change builds
 * a new ObjectAnimator that drives the angle property through setAngle. Every animation frame
 * calls invalidateSelf, so draw repaints with the new angle. The animator exists only after the
 * first bounds change, which is why isRunning checks it for null.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CSLoadingDrawable extends Drawable implements Animatable {

    int angle = 0;
    Rect targetRect = new Rect();
    private ValueAnimator animator;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = XinydPictureUtils.getBitmapFromAssets("grand_chat_loading_bg.png");


    /**
     * ObjectAnimator finds this setter by the property name "angle" at runtime, so renaming it
     * stops the animation without any compile error.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        targetRect.set(bounds);
        // Ends any animator left from an earlier bounds change, so two animators never write the
        // angle at the same time.
        if(isRunning()){
            stop();
        }

        // With a linear, restarting and infinite animator, the angle climbs from 0 to 360 every
        // 3000 ms, which is 120 degrees per second; at 1500 ms it is 180.
        this.animator = ObjectAnimator.ofInt(this, "angle", 0,360);
        this.animator.setDuration(3000);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateSelf();
            }
        });
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        start();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect firstRect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        canvas.drawBitmap(bitmap,firstRect,targetRect,mPaint);

        // Each bar turns inside its own save and restore, so the canvas is handed back unrotated.
        canvas.save();
        mPaint.setColor(0xFF775C4A);
        RectF firstRectF = new RectF(targetRect.right/2-2,0,targetRect.right/2+2,targetRect.bottom/2+1);
        // This bar turns at twice the angle, so it makes two full turns in each cycle; at angle 90
        // it is rotated 180 degrees.
        canvas.rotate(2*angle,(targetRect.right/2),(targetRect.right/2));
        canvas.drawRoundRect(firstRectF,targetRect.right,targetRect.right,mPaint);
        canvas.restore();

        canvas.save();

        canvas.rotate(angle,(targetRect.right/2),(targetRect.right/2));
        // This bar starts a tenth of the height down, so it is shorter than the first bar, and it
        // makes one turn per cycle.
        RectF rectF = new RectF(targetRect.right/2-2,targetRect.bottom/10,targetRect.right/2+2,targetRect.bottom/2+1);
        canvas.drawRoundRect(rectF,targetRect.right,targetRect.right,mPaint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        this.animator.start();
    }

    @Override
    public void stop() {
        this.animator.end();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
