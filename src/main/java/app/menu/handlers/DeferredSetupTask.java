/*
 * Polls once a second to keep the menu's window in line with whether the process is in the
 * foreground: each run asks the menu to update, then schedules itself again.
 */
package app.menu.handlers;

import android.os.Handler;

import com.valralor.pmtteam.ValralorMenu;

/**
 * Posted by onCreate once the window exists. Each run lets the menu hide or show its window for
 * the process's foreground state, then checks again a second later on the same handler.
 */
public class DeferredSetupTask implements Runnable {

    private final ValralorMenu menu;
    private final Handler handler;

    public DeferredSetupTask(ValralorMenu menu, Handler handler) {
        this.menu = menu;
        this.handler = handler;
    }

    @Override
    public void run() {
        menu.updateVisibility();
        // Reposting the same instance makes the loop endless; nothing in this class stops it.
        handler.postDelayed(this, 1000);
    }
}
