/*
 * Draws its drawable itself, at a rectangle that a progress value moves between the thumbnail's
 * rectangle and a centred fit-inside rectangle, and runs that value with a ValueAnimator for the
 * in and out transitions. A downward drag puts it into STATE_MOVE: the picture follows the finger
 * and shrinks, and the reported alpha falls. On release it either calls the transform-out listener
 * or animates back into place. The status field gates touch handling, so touches are swallowed
 * while an in or out animation runs. Until setThumbRect gives a non-empty rectangle, the picture
 * stays fitted whatever the progress.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A full-screen picture that grows out of its thumbnail's place on the screen (transformIn) and
 * shrinks back into it (transformOut). Dragged down far enough it asks to be closed
 * (OnTransformOutListener); while it moves, the backdrop's alpha follows (OnAlphaChangeListener).
 */
public class SmoothImageView extends ImageView {
    /**
     * Length of each transition in milliseconds, including the snap-back after a short drag.
     */
    private static final int DURATION = 300;

    /**
     * STATE_IN and STATE_OUT last only while their animation runs, because onAnimationEnd puts
     * status back to STATE_NORMAL; STATE_MOVE is entered by a downward drag in onTouchEvent.
     */
    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT, STATE_MOVE
    }

    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    private Status status = Status.STATE_NORMAL;
    /**
     * Rect.set copies the coordinates in, so later changes to the caller's Rect do not move the
     * thumbnail.
     */
    private final Rect thumbRect = new Rect();
    /** 0 = at the thumbnail's place, 1 = fitted to the view. */
    private float progress = 1f;
    /**
     * The running transition, if any; starting a new one cancels it first.
     */
    private ValueAnimator animator;
    private OnTransformOutListener transformOutListener;
    private OnAlphaChangeListener alphaChangeListener;
    /**
     * Where the current touch went down, in view coordinates; the drag distance and the tap test
     * are measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Downward offset in pixels applied to the picture while dragging, never negative; an
     * animation eases it back to 0.
     */
    private float dragY;

    public SmoothImageView(Context context) {
        super(context);
    }

    /** The thumbnail's rectangle on the screen. */
    public void setThumbRect(Rect rect) {
        thumbRect.set(rect);
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformOutListener = listener;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    public void transformIn(onTransformListener listener) {
        // Starts from 0 (the thumbnail) when the picture is fully fitted, otherwise from the
        // current progress, so an interrupted transformOut reverses from where it stopped; e.g.
        // progress 0.4 mid-way out animates 0.4 to 1.
        animate(Status.STATE_IN, progress == 1f ? 0f : progress, 1f, listener);
    }

    public void transformOut(onTransformListener listener) {
        // Runs from the current progress down to 0, so after a drag, with progress still 1, the
        // picture shrinks from its dragged place.
        animate(Status.STATE_OUT, progress, 0f, listener);
    }

    private void animate(final Status state, float from, float to, final onTransformListener listener) {
        // Cancelling the old animator fires its end listener, which sets status to STATE_NORMAL,
        // so status is assigned only afterwards; dragY is also read only after that listener has
        // set it to 0.
        if (animator != null) {
            animator.cancel();
        }
        status = state;
        // The drag offset at the start is captured so each update can shrink it linearly to 0 by
        // the animation's fraction; e.g. a dragY of 120 is 60 halfway through.
        final float startDrag = dragY;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                dragY = startDrag * (1 - animation.getAnimatedFraction());
                // Backdrop alpha follows progress: 0.5 gives 127 and 0 gives 0.
                notifyAlpha((int) (255 * progress));
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The completion listener is called after status is back to STATE_NORMAL, so
                // touches are handled again by then.
                dragY = 0;
                status = Status.STATE_NORMAL;
                if (listener != null) {
                    listener.onTransformCompleted(state);
                }
                // Shown fitted again the next time the dialog opens.
                if (state == Status.STATE_OUT) {
                    progress = 1f;
                }
            }
        });
        animator.start();
    }

    private void notifyAlpha(int alpha) {
        // Nothing is reported without a listener; the value is clamped into 0..255 before it is
        // handed on.
        if (alphaChangeListener != null) {
            alphaChangeListener.onAlphaChange(Math.max(0, Math.min(255, alpha)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Falls back to ImageView's own drawing when there is nothing to size it by: no drawable,
        // a drawable without an intrinsic size, or a view that is not laid out yet and would make
        // the fit factor divide by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Scales the drawable to fit inside the view while keeping its ratio; e.g. 1000x500 in a
        // 1080x1920 view gives min(1.08, 3.84) = 1.08, a 1080x540 rectangle from y 690 to 1230.
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        RectF full = new RectF((getWidth() - dw * fit) / 2, (getHeight() - dh * fit) / 2,
                (getWidth() + dw * fit) / 2, (getHeight() + dh * fit) / 2);
        RectF target = full;
        // The target moves only while progress is below 1 and a thumbnail rectangle is set;
        // otherwise full is used as it is.
        if (progress < 1f && !thumbRect.isEmpty()) {
            int[] location = new int[2];
            // thumbRect is in screen coordinates; subtracting the view's own screen position
            // brings it into the canvas's coordinates.
            getLocationOnScreen(location);
            RectF thumb = new RectF(thumbRect);
            thumb.offset(-location[0], -location[1]);
            // Each edge is interpolated on its own, so when the thumbnail's shape differs from the
            // picture's, the ratio changes during the transition.
            target = new RectF(lerp(thumb.left, full.left), lerp(thumb.top, full.top),
                    lerp(thumb.right, full.right), lerp(thumb.bottom, full.bottom));
        }
        // While dragging, the picture shrinks by the share of the view height dragged, down to
        // half size at most; e.g. a 480 px drag in a 1920 px view gives a scale of 0.75.
        float scale = status == Status.STATE_MOVE ? 1f - Math.min(0.5f, dragY / getHeight()) : 1f;
        canvas.save();
        // The translation is applied before the scale, which pivots on the interpolated
        // rectangle's centre; save and restore keep both out of later drawing.
        canvas.translate(0, dragY);
        canvas.scale(scale, scale, target.centerX(), target.centerY());
        drawable.setBounds((int) target.left, (int) target.top, (int) target.right, (int) target.bottom);
        drawable.draw(canvas);
        canvas.restore();
    }

    private float lerp(float from, float to) {
        // Uses the progress field, so 0 gives from and 1 gives to.
        return from + (to - from) * progress;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during an in or out animation are consumed and ignored.
        if (status != Status.STATE_NORMAL && status != Status.STATE_MOVE) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on down is needed to keep receiving the gesture's move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // A drag starts only once the finger has moved down past the touch slop; after
                // that it goes on even if the finger moves back up, with dragY held at 0 instead
                // of going negative.
                if (status == Status.STATE_MOVE || dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    status = Status.STATE_MOVE;
                    dragY = Math.max(0, dy);
                    // Alpha reaches 0 at half the view height; e.g. dragY 240 in a 1920 px view
                    // gives 255 * (1 - 0.25) = 191.
                    notifyAlpha((int) (255 * (1 - Math.min(1f, 2 * dragY / getHeight()))));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (status == Status.STATE_MOVE) {
                    // Past one sixth of the height it asks to close; otherwise, or when no
                    // listener is set, it snaps back with a 1-to-1 animation that only eases dragY
                    // to 0 and resets status.
                    if (dragY > getHeight() / 6f && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        animate(Status.STATE_IN, 1f, 1f, null);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
