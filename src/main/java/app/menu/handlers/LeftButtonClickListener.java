package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The SETTINGS button: the panel hides and the settings page shows.
 */
public class LeftButtonClickListener implements View.OnClickListener {

    private final ValralorMenu menu;
    private final View expandedView;

    public LeftButtonClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        this.menu = menu;
        this.expandedView = expandedView;
    }

    @Override
    public void onClick(View v) {
        expandedView.setVisibility(View.GONE);
        menu.settings.setVisibility(View.VISIBLE);
    }
}
