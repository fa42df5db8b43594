/*
 * Collapses the expanded panel back to the floater icon.
 */
package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The CLOSE button: the panel hides and the floater icon shows again.
 */
public class RightButtonClickListener extends FloaterClickListener {

    public RightButtonClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        // The pair is passed in reverse of the constructor's order: the expanded view is hidden
        // and the collapsed one shown.
        super(menu, expandedView, collapsedView);
    }
}
