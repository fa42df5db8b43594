/*
 * Maps the floater list position to a colour filter on the icon, multiplying each pixel by a fixed
 * tint or clearing the filter.
 */
package app.menu.handlers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.AdapterView;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The floater list: Gold, Green and Blue tint the floater icon, Default shows it as it comes and
 * the first entry, the prompt, changes nothing.
 */
public class FloaterTintListener implements AdapterView.OnItemSelectedListener {

    // Indexed by list position; 0 is the prompt, which has no tint
    private static final int[] TINTS = {0, Color.rgb(255, 200, 40), Color.rgb(60, 200, 60), Color.rgb(60, 120, 255)};

    private final ValralorMenu menu;

    public FloaterTintListener(ValralorMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // MULTIPLY scales each channel of the icon by the tint's channel, so position 2 keeps the
        // green channel strongest. Position 4, one past the table, is Default and clears the
        // filter; position 0 or anything above 4 leaves the current filter as it is.
        if (position > 0 && position < TINTS.length) {
            menu.startimage.setColorFilter(TINTS[position], PorterDuff.Mode.MULTIPLY);
        } else if (position == TINTS.length) {
            menu.startimage.clearColorFilter();
        }
    }

    /**
     * With nothing selected the icon keeps its current tint.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
