/*
 * Connects a feature button's tap to the library switch for one index.
 */
package app.menu.handlers;

import com.valralor.pmtteam.ValralorMenu;

/**
 * One feature's action: each time its button is tapped the library's switch runs for its index.
 */
public class ToggleItemListener implements ValralorMenu.MenuClickListener {

    private final ValralorMenu menu;
    private final int idx;

    public ToggleItemListener(ValralorMenu menu, int idx, String[] categories) {
        this.menu = menu;
        this.idx = idx;
    }

    @Override
    public void onClick() {
        // The index is the button's position in the list; the test expects the second button to
        // report as feature 1.
        menu.x(idx);
    }
}
