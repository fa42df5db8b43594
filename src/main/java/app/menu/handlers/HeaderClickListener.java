/*
 * Reuses the CLOSE behaviour unchanged, so the header and the CLOSE button always do the same
 * thing: hide the panel and show the icon.
 */
package app.menu.handlers;

import android.view.View;

import com.valralor.pmtteam.ValralorMenu;

/**
 * A tap on the header line closes the panel back to the floater icon, as CLOSE does.
 */
public class HeaderClickListener extends RightButtonClickListener {

    public HeaderClickListener(ValralorMenu menu, View collapsedView, View expandedView) {
        super(menu, collapsedView, expandedView);
    }
}
