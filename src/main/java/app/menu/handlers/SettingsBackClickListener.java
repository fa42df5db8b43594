package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The BACK button of the settings page: the page hides and the panel shows again.
 */
public class SettingsBackClickListener implements View.OnClickListener {

    private final ValralorMenu menu;
    private final View expandedView;

    public SettingsBackClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        this.menu = menu;
        this.expandedView = expandedView;
    }

    @Override
    public void onClick(View v) {
        menu.settings.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);
    }
}
