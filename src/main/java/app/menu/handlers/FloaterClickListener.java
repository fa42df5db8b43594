package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * A tap on the floater icon opens the menu: the collapsed view hides and the panel shows.
 */
public class FloaterClickListener implements View.OnClickListener {

    private final View collapsedView;
    private final View expandedView;

    public FloaterClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        this.collapsedView = collapsedView;
        this.expandedView = expandedView;
    }

    @Override
    public void onClick(View v) {
        collapsedView.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);
    }
}
