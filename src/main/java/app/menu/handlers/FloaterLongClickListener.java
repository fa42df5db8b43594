/*
 * Ends the whole menu from a long-press on its icon.
 */
package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * A long-press on the floater icon closes the menu: the service stops itself and its onDestroy
 * removes the window. The long-press is consumed.
 */
public class FloaterLongClickListener implements View.OnLongClickListener {

    private final ValralorMenu menu;

    public FloaterLongClickListener(ValralorMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onLongClick(View v) {
        menu.stopSelf();
        // Consuming the long-press means the framework fires no click when the finger lifts.
        return true;
    }
}
