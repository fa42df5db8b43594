/*
 * Mirrors SETTINGS, swapping the settings page back out for the panel.
 */
package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The BACK button of the settings page: the page hides and the panel shows again.
 */
public class SettingsBackClickListener extends FloaterClickListener {

    public SettingsBackClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        // menu.settings is read at construction, so it must exist before this listener is made.
        super(menu, menu.settings, expandedView);
    }
}
