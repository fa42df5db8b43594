/*
 * Recolours every feature button's text from one slider value, by turning the value into an HSV
 * colour and applying it to each child of the button container.
 */
package app.menu.handlers;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valralor.pmtteam.ValralorMenu;

/**
 * The text colour slider: the value sweeps the hue of the feature buttons' text, fading to white at
 * 255. The colour stays light (at most 35% saturation at full brightness), so it reads on both the
 * ON and the OFF background.
 */
public class TextColorSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final ValralorMenu menu;

    public TextColorSeekListener(ValralorMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Hue spans 0 to 360 degrees across the bar while saturation falls from 0.35 to 0.
        // Example: 100 gives hue about 141, saturation about 0.21, so the lowest channel is about
        // 200, a light green; 255 gives saturation 0, which is white.
        int color = Color.HSVToColor(new float[]{progress * 360f / 255, 0.35f * (255 - progress) / 255, 1});
        // Each child is cast to TextView, so the container must hold only text views such as the
        // feature buttons. Buttons added later keep their own colour until the slider moves again.
        for (int i = 0; i < menu.buttonContainer.getChildCount(); i++) {
            ((TextView) menu.buttonContainer.getChildAt(i)).setTextColor(color);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
