package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The CLOSE button: the panel hides and the floater icon shows again.
 */
public class RightButtonClickListener implements View.OnClickListener {

    private final View collapsedView;
    private final View expandedView;

    public RightButtonClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        this.collapsedView = collapsedView;
        this.expandedView = expandedView;
    }

    @Override
    public void onClick(View v) {
        expandedView.setVisibility(View.GONE);
        collapsedView.setVisibility(View.VISIBLE);
    }
}
