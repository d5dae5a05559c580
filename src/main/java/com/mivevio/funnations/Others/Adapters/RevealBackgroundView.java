/*
 * Draws a white reveal. startFromLocation turns a screen point into view coordinates, then a
 * ValueAnimator grows currentRadius and invalidates on each step so that onDraw paints a circle
 * there. When the animation ends, or at once through setToFinishedFrame, the state becomes
 * finished and onDraw fills the whole rectangle. Every state change goes through changeState,
 * which redraws and tells the listener once per distinct state. Before any start the view draws
 * nothing.
 */
package com.mivevio.funnations.Others.Adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background that fills itself with a growing circle from a tap location. It reports each state
 * to its listener: 1 while the circle grows, 2 once the view is filled. Without a location it goes
 * straight to the filled state.
 */
public class RevealBackgroundView extends View {
    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Animation length in milliseconds.
     */
    private static final int FILL_TIME = 400;

    private int state = STATE_NOT_STARTED;
    private final Paint fillPaint = new Paint();
    /**
     * Set only by the animator, and read by onDraw while the fill is running.
     */
    private int currentRadius;
    private int startLocationX;
    private int startLocationY;
    private OnStateChangeListener onStateChangeListener;

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Starts the reveal from a location on the screen (x, y).
     */
    public void startFromLocation(int[] tapLocationOnScreen) {
        // With null or fewer than two coordinates the circle is skipped, and the listener hears
        // only the finished state.
        if (tapLocationOnScreen == null || tapLocationOnScreen.length < 2) {
            setToFinishedFrame();
            return;
        }
        int[] ownLocation = new int[2];
        getLocationOnScreen(ownLocation);
        // Converts screen coordinates to view coordinates: a tap at screen x 500 on a view whose
        // left edge is at screen x 100 gives startLocationX 400.
        startLocationX = tapLocationOnScreen[0] - ownLocation[0];
        startLocationY = tapLocationOnScreen[1] - ownLocation[1];
        changeState(STATE_FILL_STARTED);
        // The end radius of width plus height is at least the diagonal, so the circle reaches
        // every corner from any start point; a 1080 by 1920 view grows to a radius of 3000.
        ValueAnimator animator = ValueAnimator.ofInt(0, getWidth() + getHeight());
        animator.setDuration(FILL_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        animator.start();
    }

    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startLocationX, startLocationY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        // A repeated state is ignored, so the listener never hears the same state twice in a row,
        // for example when setToFinishedFrame is called after the animation has already finished.
        if (this.state == state) {
            return;
        }
        this.state = state;
        invalidate();
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }
}
