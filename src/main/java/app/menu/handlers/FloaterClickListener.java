/*
 * Builds a one-way visibility switch between two views; the navigation buttons subclass it and
 * each picks which view to hide and which to show.
 */
package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * Hides the first view it is given and shows the second. On the floater icon that is the collapsed
 * view and the panel, so a tap opens the menu; the other navigation buttons pass their own pair.
 */
public class FloaterClickListener implements View.OnClickListener {

    /**
     * Both views are fixed at construction, so each listener always moves the same pair in the
     * same direction; the reverse move needs a second listener with the pair swapped.
     */
    private final View hiddenView;
    private final View shownView;

    public FloaterClickListener(ValralorMenu menu, View hiddenView, View shownView) {
        this.hiddenView = hiddenView;
        this.shownView = shownView;
    }

    @Override
    public void onClick(View v) {
        hiddenView.setVisibility(View.GONE);
        shownView.setVisibility(View.VISIBLE);
    }
}
