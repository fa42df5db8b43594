/*
 * Ties one feature button to its entry in the menu's shared toggle array: a tap flips the entry,
 * redraws the button to match and then runs the feature's action.
 */
package app.menu.handlers;

import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.valralor.pmtteam.ValralorMenu;

/**
 * A tap on a feature button flips its toggle, relabels the button from its builder and swaps its
 * background as addToggleButton does, then fires the feature's listener.
 */
public class ToggleButtonClickListener implements View.OnClickListener {

    private final ValralorMenu menu;
    private final int index;
    private final Button button;
    private final StringBuilder sb;
    private final ValralorMenu.MenuClickListener listener;

    public ToggleButtonClickListener(ValralorMenu menu, int index, Button button, StringBuilder sb, ValralorMenu.MenuClickListener listener) {
        this.menu = menu;
        this.index = index;
        this.button = button;
        this.sb = sb;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The new state is written into menu.toggleStates, so the array stays the single record of
        // each feature's state.
        boolean on = menu.toggleStates[index] = !menu.toggleStates[index];
        // The label is rebuilt from the builder each time; replace acts on every occurrence of the
        // marker, so the builder should hold it only where the state goes. The text is parsed as
        // HTML, so markup in the builder is rendered.
        button.setText(Html.fromHtml(on ? sb.toString().replace("OFF", "ON") : sb.toString().replace("ON", "OFF")));
        button.setBackground(on ? menu.onBackground : menu.offBackground);
        // The action runs after the state and label have changed, so it sees the new value in
        // toggleStates.
        listener.onClick();
    }
}
