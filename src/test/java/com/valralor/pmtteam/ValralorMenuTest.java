/*
 * Robolectric tests that build the service through its controller and drive it as a user would:
 * real touch events on the icon and window, clicks on the navigation buttons, slider and spinner
 * changes. They then check window params, view visibility, toasts, toggle state and what the
 * library switch prints. start sets controller and menu for each test, so every test must call it
 * first.
 */
package com.valralor.pmtteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValralorMenuTest {

    private ServiceController<ValralorMenu> controller;
    private ValralorMenu menu;

    /**
     * Overlay permission has to be set before create, since creation decides whether to add the
     * window. The idle afterwards runs work posted during creation, including the first visibility
     * check.
     */
    private void start(boolean overlayPermission) {
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        controller = Robolectric.buildService(ValralorMenu.class).create();
        menu = controller.get();
        idle();
    }

    private static void idle() {
        // Runs only tasks due now; the visibility check's one-second reposts wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        // Lists the views the shadow window manager holds as added and not yet removed.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) menu.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void touch(View view, int action, float x, float y, float dx, float dy) {
        // The drag listener reads raw screen coordinates, so they carry the moved point while the
        // view-local position is put back at (x, y).
        MotionEvent event = MotionEvent.obtain(0, 0, action, x + dx, y + dy, 0);
        // The window follows the finger, so the touch stays at (x, y) in the view while the screen position moves
        event.offsetLocation(-dx, -dy);
        view.dispatchTouchEvent(event);
    }

    /** Drags the finger on the view by (dx, dy) on screen from (x, y), holding it there for a second before lifting it. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y, 0, 0);
        touch(view, MotionEvent.ACTION_MOVE, x, y, dx, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_UP, x, y, dx, dy);
        idle();
    }

    private static void setProcessImportance(ValralorMenu menu, int importance) {
        // Replaces the shadow's process list with a single entry for this pid, giving the
        // visibility check the importance to find.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = importance;
        shadowOf((ActivityManager) menu.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    // Build and start

    @Test
    public void startWithPermissionAddsTheCollapsedMenuWindow() {
        start(true);
        // The window starts at (0,100) from the top-left, and the drag test's expected positions
        // build on that origin.
        assertEquals(Collections.singletonList(menu.mFloatingView), windows());
        assertEquals(0, menu.params.x);
        assertEquals(100, menu.params.y);
        assertEquals(Gravity.TOP | Gravity.START, menu.params.gravity);
        assertTrue(menu.isViewCollapsed());
        assertEquals(View.GONE, menu.expandedPanel.getVisibility());
        assertNotNull(menu.startimage.getDrawable());
        assertEquals("Menu ready: tap the MENU icon to open it", ShadowToast.getTextOfLatestToast());
        assertEquals("VALRALOR MENU", text(menu.expandedPanel.getChildAt(0)));
        assertEquals("Tap this line to close the menu", text(menu.headerText));
        // The order here must match the order of the feature buttons.
        String[] features = {"Speed Boost", "Night Vision", "Auto Collect", "Infinite Energy"};
        assertEquals(features.length, menu.buttonContainer.getChildCount());
        for (int i = 0; i < features.length; i++) {
            Button button = (Button) menu.buttonContainer.getChildAt(i);
            assertEquals(features[i] + " OFF", text(button));
            assertSame(menu.offBackground, button.getBackground());
        }
        // The library's art decodes: the panel, both buttons and both toggle backgrounds
        for (Object art : new Object[]{menu.panelBackground, menu.leftButtonIcon, menu.rightButtonIcon, menu.onBackground, menu.offBackground}) {
            assertNotNull(art);
        }
    }

    @Test
    public void startWithoutPermissionOnlyToasts() {
        // Without permission the only effect is one toast. Destroy must still run and leave no
        // windows, even though no window was ever added.
        start(false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Menu not showing"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(menu.mFloatingView);
        controller.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void isValralorReturnsNullForWhatIsNoImage() {
        start(false);
        // None of these is an image: a string of Base64 characters, one with a character outside
        // Base64, and null. Each must give null rather than throw.
        assertNull(menu.IsValralor("bm90IGFuIGltYWdl"));
        assertNull(menu.IsValralor("*"));
        assertNull(menu.IsValralor(null));
    }

    @Test
    public void windowHidesWhileTheProcessIsNotInTheForeground() {
        // Each one-second idle lets the polling task run once after the importance changes. The
        // hidden state is INVISIBLE rather than GONE.
        start(true);
        setProcessImportance(menu, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.mFloatingView.getVisibility());
        setProcessImportance(menu, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, menu.mFloatingView.getVisibility());
        setProcessImportance(menu, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.mFloatingView.getVisibility());
    }

    @Test
    public void removedTaskStopsTheServiceAndDestroyRemovesTheWindow() {
        start(true);
        // A null intent is accepted. The service only stops itself here; the window goes only when
        // destroy runs.
        menu.onTaskRemoved(null);
        assertTrue(shadowOf(menu).isStoppedBySelf());
        controller.destroy();
        assertTrue(windows().isEmpty());
    }

    // Navigation

    @Test
    public void tapOnTheIconExpandsAndCloseOrHeaderCollapses() {
        start(true);
        // A real DOWN and UP rather than performClick, to check that the drag listener lets a
        // short tap through as a click.
        touch(menu.startimage, MotionEvent.ACTION_DOWN, 10, 10, 0, 0);
        touch(menu.startimage, MotionEvent.ACTION_UP, 10, 10, 0, 0);
        idle();
        assertFalse(menu.isViewCollapsed());
        assertEquals(View.VISIBLE, menu.expandedPanel.getVisibility());
        menu.rightButton.performClick();
        assertTrue(menu.isViewCollapsed());
        assertEquals(View.GONE, menu.expandedPanel.getVisibility());
        menu.startimage.performClick();
        // The header collapses the panel just as CLOSE does.
        menu.headerText.performClick();
        assertTrue(menu.isViewCollapsed());
        assertEquals(View.GONE, menu.expandedPanel.getVisibility());
    }

    @Test
    public void settingsOpensTheSettingsPageAndBackReturns() {
        start(true);
        menu.startimage.performClick();
        menu.leftButton.performClick();
        assertEquals(View.VISIBLE, menu.settings.getVisibility());
        assertEquals(View.GONE, menu.expandedPanel.getVisibility());
        assertNotNull(menu.settings_back.getDrawable());
        // isShown needs every ancestor to be visible, so this proves the back button sits on the
        // visible page.
        assertTrue(menu.settings_back.isShown());
        menu.settings_back.performClick();
        assertEquals(View.GONE, menu.settings.getVisibility());
        assertEquals(View.VISIBLE, menu.expandedPanel.getVisibility());
    }

    @Test
    public void longPressOnTheIconStopsTheService() {
        start(true);
        // The long-click listener consumes the press, so performLongClick returns true.
        assertTrue(menu.startimage.performLongClick());
        assertTrue(shadowOf(menu).isStoppedBySelf());
    }

    @Test
    public void dragFromTheIconOrThePanelTitleMovesTheWindow() {
        start(true);
        // From (0,100), a drag of (50,80) gives (50,180). The window's own layout params are
        // checked too, showing the window manager got the update.
        drag(menu.startimage, 10, 10, 50, 80);
        assertEquals(50, menu.params.x);
        assertEquals(180, menu.params.y);
        assertEquals(50, ((WindowManager.LayoutParams) menu.mFloatingView.getLayoutParams()).x);
        // A drag is neither a tap nor a long-press: the menu stays collapsed and running
        assertTrue(menu.isViewCollapsed());
        assertFalse(shadowOf(menu).isStoppedBySelf());

        menu.startimage.performClick();
        idle();
        View title = menu.expandedPanel.getChildAt(0);
        int[] location = new int[2];
        title.getLocationInWindow(location);
        // The title doesn't take the touch, so it falls to the window root's listener. From
        // (50,180), a drag of (-30,20) gives (20,200).
        drag(menu.mFloatingView, location[0] + 5, location[1] + 5, -30, 20);
        assertEquals(20, menu.params.x);
        assertEquals(200, menu.params.y);
        assertEquals(200, ((WindowManager.LayoutParams) menu.mFloatingView.getLayoutParams()).y);
    }

    // Feature toggles

    @Test
    public void tappingAFeatureButtonTogglesItAndRunsTheLibrarySwitch() {
        start(true);
        Button button = (Button) menu.buttonContainer.getChildAt(1);
        // The library switch prints to stderr, so it is captured here and restored in finally even
        // if an assertion fails. The reset between clicks keeps only the second message.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true));
        try {
            button.performClick();
            assertEquals("Night Vision ON", text(button));
            assertSame(menu.onBackground, button.getBackground());
            assertTrue(menu.toggleStates[1]);
            assertEquals("feature 1 (Night Vision) ON", err.toString().trim());
            err.reset();
            button.performClick();
        } finally {
            System.setErr(stderr);
        }
        assertEquals("Night Vision OFF", text(button));
        assertSame(menu.offBackground, button.getBackground());
        assertFalse(menu.toggleStates[1]);
        assertEquals("feature 1 (Night Vision) OFF", err.toString().trim());
        // The other toggles must stay untouched by a tap on button 1.
        for (int i : new int[]{0, 2, 3}) {
            assertFalse(menu.toggleStates[i]);
            assertTrue(text(menu.buttonContainer.getChildAt(i)).endsWith(" OFF"));
        }
    }

    // Settings page

    @Test
    public void slidersAndFloaterChoiceChangeWhatTheyName() {
        start(true);
        // Children 3 and 5 of the sliders' parent are the text colour and floater opacity bars, so
        // this depends on the settings layout order.
        ViewGroup sliders = (ViewGroup) menu.seek_alpha.getParent();
        SeekBar textColor = (SeekBar) sliders.getChildAt(3);
        SeekBar floaterOpacity = (SeekBar) sliders.getChildAt(5);
        TextView feature = (TextView) menu.buttonContainer.getChildAt(0);
        // 51 gives alpha 0.2 and 255 gives 1, for both the panel and the icon.
        for (int value : new int[]{51, 255}) {
            menu.seek_alpha.setProgress(value);
            assertEquals(value / 255f, menu.expandedPanel.getAlpha(), 0.001f);
            floaterOpacity.setProgress(value);
            assertEquals(value / 255f, menu.startimage.getAlpha(), 0.001f);
        }
        // 100 gives a lowest channel of about 200, above the 165 floor checked below.
        textColor.setProgress(100);
        int color = feature.getCurrentTextColor();
        // A light colour, not white: every channel stays high, so it reads on both dark backgrounds
        assertTrue(color != Color.WHITE && Math.min(Color.red(color), Math.min(Color.green(color), Color.blue(color))) >= 165);
        textColor.setProgress(255);
        assertEquals(Color.WHITE, feature.getCurrentTextColor());

        // These are the tints at list positions 1 to 3.
        int[] tints = {Color.rgb(255, 200, 40), Color.rgb(60, 200, 60), Color.rgb(60, 120, 255)};
        for (int i = 0; i < tints.length; i++) {
            menu.spinner.setSelection(i + 1);
            idle();
            assertEquals(new PorterDuffColorFilter(tints[i], PorterDuff.Mode.MULTIPLY), menu.startimage.getColorFilter());
        }
        // The prompt at position 0 leaves the last tint, blue, in place.
        menu.spinner.setSelection(0);
        idle();
        assertEquals(new PorterDuffColorFilter(tints[2], PorterDuff.Mode.MULTIPLY), menu.startimage.getColorFilter());
        // Position 4 is Default and clears the filter.
        menu.spinner.setSelection(4);
        idle();
        assertNull(menu.startimage.getColorFilter());
    }
}
