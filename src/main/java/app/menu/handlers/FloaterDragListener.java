/*
 * Turns touch events on the overlay into window moves: DOWN records where the window and finger
 * started, each MOVE sets the window to that start plus the finger's travel and pushes it to the
 * window manager, and UP ends a drag. State is kept per gesture in fields, so each DOWN must come
 * before its MOVEs.
 */
package app.menu.handlers;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.valralor.pmtteam.ValralorMenu;

/**
 * Moves the overlay window by the finger's travel since the gesture began. A clickable view (the
 * floater icon) still gets the touch, so a tap clicks and a long-press fires; once the finger has
 * gone past the touch slop the gesture is a drag, and its click and long-press are cancelled. A
 * view that is not clickable (the window root) takes the whole gesture.
 */
public class FloaterDragListener implements View.OnTouchListener {

    private final ValralorMenu menu;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private boolean dragging;

    public FloaterDragListener(ValralorMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen positions, so they stay steady while the window moves
                // under the finger; view-local ones would shift with it.
                initialX = menu.params.x;
                initialY = menu.params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: DOWN at raw (10,10) with the window at (0,100), MOVE at raw (60,90)
                // gives dx 50 and dy 80, so the window goes to (50,180).
                int dx = (int) (event.getRawX() - initialTouchX);
                int dy = (int) (event.getRawY() - initialTouchY);
                // The slop test runs only until the first drag is detected; after that the gesture
                // stays a drag until the next DOWN. Cancelling the long-press keeps a held drag
                // from firing it, which would stop the service.
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    v.cancelLongPress();
                }
                // The window follows every move, including small ones inside the slop that still
                // count as a tap.
                menu.params.x = initialX + dx;
                menu.params.y = initialY + dy;
                menu.mWindowManager.updateViewLayout(menu.mFloatingView, menu.params);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The view's own touch handling runs after this listener and only clicks on UP
                    // if still pressed, so clearing it here turns a drag's release into no click.
                    v.setPressed(false);
                }
                break;
        }
        // Returning false lets a clickable view's own handling still see the event; returning true
        // claims the gesture for a non-clickable view.
        return !v.isClickable();
    }
}
