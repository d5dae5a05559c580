/*
 * Handles each touch gesture itself. DOWN records the finger's screen position and its offset from
 * the button. MOVE drags the button once the finger passes the touch slop. UP clicks only if no
 * drag happened, and all other actions go to FloatingActionButton.
 */
package com.mivevio.funnations.Others.Helpers;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A floating button the user can drag around. A tap that does not move it past the touch slop
 * still clicks.
 */
public class MovableFloatingActionButton extends FloatingActionButton {
    /**
     * Raw screen coordinates are used because view-relative ones shift as the button moves under
     * the finger.
     */
    private float downRawX, downRawY;
    /**
     * The offset from the finger to the button's position, kept so that the grabbed point stays
     * under the finger while dragging.
     */
    private float dX, dY;
    /**
     * Once true, it stays true until the next DOWN.
     */
    private boolean moved;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dX = getX() - downRawX;
                dY = getY() - downRawY;
                moved = false;
                // Returning true claims the gesture, so the MOVE and UP events arrive here.
                return true;

            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example with a slop of 16 px: a 10 px wobble leaves the button in place and UP
                // still clicks, while a 20 px move starts the drag.
                if (Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop) {
                    moved = true;
                }
                if (moved) {
                    setX(event.getRawX() + dX);
                    setY(event.getRawY() + dY);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (!moved) {
                    performClick();
                }
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }
}
