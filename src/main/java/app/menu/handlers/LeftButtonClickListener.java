/*
 * Opens the settings page in place of the panel.
 */
package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The SETTINGS button: the panel hides and the settings page shows.
 */
public class LeftButtonClickListener extends FloaterClickListener {

    public LeftButtonClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        // menu.settings is read at construction, so the settings page must be built before this
        // listener is made.
        super(menu, expandedView, menu.settings);
    }
}
