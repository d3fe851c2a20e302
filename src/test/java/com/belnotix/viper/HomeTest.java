/*
 * Checks the home screen after sign-in: the score shown, the drawer toggle, the tab titles and
 * each tab's indicator colour. It also checks that the score follows the stored balance and that
 * the daily reward is offered once a day. Home is opened with the intent the sign-in screen
 * started, so it gets what a real sign-in passes. The pager and drawer only move while frames are
 * drawn, so helpers draw the window by hand between looper runs.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotix.viper.manager.PersonalManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppHost {
    /** Opens home from the sign-in screen's intent. */
    private MainActivity open(Intent main) {
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Draws frames for about 600 ms; drawing moves the pager's and drawer's scrolling. */
    private static void frames(MainActivity home) {
        View root = home.getWindow().getDecorView();
        // The bitmap only gives draw a target; it matches the decor view's size so nothing is cut
        // off.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int k = 0; k < 10; k++) {
            idle(60);
            root.draw(frame);
        }
    }

    /** Taps tab i and returns the colour of the indicator bar's top row under it. */
    private static int tapTab(MainActivity home, int i) {
        ViewGroup tabs = home.findViewById(R.id.sliding_tabs);
        // Child 0 of the tab layout is its strip, whose children are the tab views in page order.
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
        tab.performClick();
        frames(home);
        assertEquals(i, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        Bitmap shot = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        tabs.draw(new Canvas(shot));
        // With a 3 px bar at density 1, the bar covers the last three rows. Sampling at the tab's
        // centre stays inside the bar once it has settled.
        return shot.getPixel(tab.getLeft() + tab.getWidth() / 2, tabs.getHeight() - 3);
    }

    @Test
    public void homeShowsScoreDrawerToggleAndColouredTabs() {
        MainActivity home = open(shadowOf(signIn("ann@example.com")).getNextStartedActivity());
        assertEquals("0", ((TextView) home.findViewById(R.id.viperPoint)).getText().toString());
        ArrayList<View> toggle = new ArrayList<>();
        // The toggle is found by its content description, and only after frames run does the
        // drawer count as open.
        home.findViewById(R.id.app_bar).findViewsWithText(toggle, home.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        frames(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        String[] titles = {"APPS & GAMES", "EVENTS", "SHOP", "SOCIAL"};
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) strip.getChildAt(i)).getText().toString());
        }
        int[] colours = {R.color.green, R.color.red, R.color.blue};
        // Tabs are tapped 2, 1, 0, so each tap moves to a page other than the one before; the
        // fourth tab's colour is not checked.
        for (int i = 2; i >= 0; i--) {
            assertEquals(home.getColor(colours[i]), tapTab(home, i));
        }
    }

    @Test
    public void scoreCountsToStoredBalanceOnResumeAndOnSync() {
        Intent main = shadowOf(signIn("ann@example.com")).getNextStartedActivity();
        PersonalManager person = PersonalManager.getInstance(app);
        // The balance is stored before home opens, so the first value shown must come from
        // storage.
        person.putData(PersonalManager.BALANCE, "120");
        long start = System.currentTimeMillis();
        TextView score = open(main).findViewById(R.id.viperPoint);
        idle(100);
        assertEquals("120", score.getText().toString());
        assertTrue(person.getLastRun() >= start);
        person.putData(PersonalManager.BALANCE, "80");
        start = System.currentTimeMillis();
        // The sync broadcast alone must make home re-read the stored balance and record a new run
        // time.
        app.sendBroadcast(new Intent(PersonalManager.SYNC));
        idle(100);
        assertEquals("80", score.getText().toString());
        assertTrue(person.getLastRun() >= start);
    }

    @Test
    public void dailyRewardOnceADay() {
        Intent main = shadowOf(signIn("ann@example.com")).getNextStartedActivity();
        MainActivity home = open(main);
        PersonalManager person = PersonalManager.getInstance(app);
        // Three seconds is before the 5 s check, so no dialog yet; the await then allows up to
        // five more.
        idle(3000);
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog daily = ShadowDialog.getLatestDialog();
        assertTrue(daily.isShowing());
        long checked = person.getLastCheck();
        assertTrue(checked > 0);
        // A second home the same day: its check is refused, stored, and shows nothing.
        open(main);
        daily.findViewById(R.id.take).performClick();
        assertFalse(daily.isShowing());
        TextView score = home.findViewById(R.id.viperPoint);
        await(() -> score.getText().toString().equals("50"));
        assertEquals("50", score.getText().toString());
        assertEquals("50", person.getCurrentPoint());
        idle(3000);
        await(() -> person.getLastCheck() > checked);
        assertTrue(person.getLastCheck() > checked);
        // The latest dialog is still the first one, now closed, so the second home's check opened
        // no dialog of its own.
        assertSame(daily, ShadowDialog.getLatestDialog());
        assertFalse(daily.isShowing());
    }
}
