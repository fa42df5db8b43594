/*
 * Maps a slider value straight to a view's alpha.
 */
package app.menu.handlers;

import android.view.View;
import android.widget.SeekBar;

/**
 * An opacity slider: the view it is given follows the value, 255 opaque and 0 clear.
 */
public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    private final View target;

    public OpacitySeekListener(View target) {
        this.target = target;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: 51 gives 0.2 and 255 gives 1. The divisor assumes the bar's maximum is 255, and
        // since fromUser is ignored, values set from code apply too.
        target.setAlpha(progress / 255f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
