/*
 * Tests the list tabs of home (ad networks and events) and the offer wall that a network opens,
 * each fed by a list reply from the server. listThenRefresh is the shared check: it waits for the
 * rows, calls the pull-to-refresh listener directly, and requires exactly one data change that
 * leaves the row count unchanged. text and image read a row's label and the image path a view was
 * given. shown finds one dialog among several that may be showing at once.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.viper.ads.AdsFragment;
import com.belnotix.viper.ads.AdsModel;
import com.belnotix.viper.manager.DeviceManager;
import com.belnotix.viper.mission.MissionFragment;
import com.belnotix.viper.offers.OffersWallActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class TabsTest extends AppHost {

    /** Waits for the list's rows, then pulls to refresh: the reply must replace them, not add. */
    private static ListView listThenRefresh(Activity screen, int list, int refresh, int rows) {
        ListView view = screen.findViewById(list);
        // The caller passes the expected reply size, for example 2 networks or 2 events.
        await(() -> view.getChildCount() == rows);
        AtomicInteger replies = new AtomicInteger();
        // Counting onChanged calls after the first load tells one refresh apart from repeated
        // notifications.
        view.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                replies.incrementAndGet();
            }
        });
        SwipeRefreshLayout layout = screen.findViewById(refresh);
        // Reads the listener from SwipeRefreshLayout's private mListener field and calls it, as a
        // pull gesture would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        await(() -> replies.get() > 0);
        // After the first change, 50 ms more gives any second notification time to arrive before
        // the test checks there was only one.
        idle(50);
        assertEquals(1, replies.get());
        // The count must be the same after the refresh. Appending the reply to the old rows would
        // double it, so 2 would become 4.
        assertEquals(rows, view.getCount());
        assertEquals(rows, view.getChildCount());
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String image(View row, int id) {
        // Reads the url held in the image view's mUrl field and keeps the part from /img/ on, so
        // the server's host and port don't matter.
        String url = ReflectionHelpers.getField(row.findViewById(id), "mUrl");
        return url.substring(url.indexOf("/img/"));
    }

    /** The shown dialog holding the view, as home's daily dialog may show too. */
    private static Dialog shown(int id) {
        // Takes the first shown dialog that holds the view id, or null when no dialog does.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).findFirst().orElse(null);
    }

    /** Signs in, taps the network's row on the first tab and opens the wall from that intent. */
    private OffersWallActivity wall(int network) {
        MainActivity main = home("ann@example.com");
        ListView nets = main.findViewById(R.id.offers_recycle);
        await(() -> nets.getChildCount() == 2);
        // The position passed equals the child index, so this relies on both rows being on screen
        // from the top.
        nets.performItemClick(nets.getChildAt(network), network, 0);
        Intent tap = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(OffersWallActivity.class, tap).setup().get();
    }

    @Test
    public void appsTabListsNetworksRefreshesAndOpensTheTappedOnesWall() {
        MainActivity main = home("ann@example.com");
        ListView nets = listThenRefresh(main, R.id.offers_recycle, R.id.refresh, 2);
        assertEquals("AppNet", text(nets.getChildAt(0), R.id.name));
        assertEquals("GameNet", text(nets.getChildAt(1), R.id.name));
        assertEquals("/img/gamenet.png", image(nets.getChildAt(1), R.id.logo));
        ImageView logo = nets.getChildAt(1).findViewById(R.id.logo);
        // The logo's url is set at once, but the bitmap arrives later from the server, so the test
        // waits for a drawable.
        await(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
        nets.performItemClick(nets.getChildAt(1), 1, 0);
        Intent tap = shadowOf(main).getNextStartedActivity();
        assertEquals(OffersWallActivity.class.getName(), tap.getComponent().getClassName());
        // The tapped row's model goes to the wall as the serializable "ads" extra, and row 1
        // carries id "2".
        assertEquals("2", ((AdsModel) tap.getSerializableExtra("ads")).getId());
        unreadableReplyEmpties(main, AdsFragment.class, nets);
    }

    @Test
    public void offerWallListsOffersAndOpensThemInTheBrowser() {
        OffersWallActivity wall = wall(0);
        ListView offers = listThenRefresh(wall, R.id.lstApps, R.id.swipe_refresh, 2);
        View row = offers.getChildAt(0);
        assertEquals("Puzzle Quest", text(row, R.id.title));
        assertEquals("Install and open", text(row, R.id.subTitle));
        assertEquals("200", text(row, R.id.point));
        assertEquals("/img/puzzle.png", image(row, R.id.icon));
        // Each offer row shows its network's logo, which is the same for both rows of this wall.
        assertEquals("/img/appnet.png", image(row, R.id.logo));
        assertEquals("/img/appnet.png", image(offers.getChildAt(1), R.id.logo));
        assertEquals(View.GONE, wall.findViewById(R.id.empty).getVisibility());
        // Each row click opens BrowserActivity with that offer's own url. The url is expected as
        // given, with row 1 still a plain http address.
        String[] urls = {"https://example.com/offer/puzzle", "http://example.com/offer"};
        for (int i = 0; i < 2; i++) {
            offers.performItemClick(offers.getChildAt(i), i, 0);
            Intent browser = shadowOf(wall).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals(urls[i], browser.getStringExtra("url"));
        }
        wall.findViewById(R.id.close).performClick();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void networkWithoutOffersShowsEmptyTextAndRefusalLeadsToSignIn() {
        OffersWallActivity wall = wall(1);
        View empty = wall.findViewById(R.id.empty);
        // Network 1 has no offers, so the wall shows the empty view and hides the list.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wall.findViewById(R.id.lstApps).getVisibility());
        // A uid the server doesn't know makes the next refresh be refused. Closing the ban dialog
        // then finishes the wall and starts SignInActivity.
        DeviceManager.getInstance(app).putData("uid", "unknown");
        ((SwipeRefreshLayout.OnRefreshListener) wall).onRefresh();
        // Looks for the dialog by R.id.close rather than taking the latest one.
        await(() -> shown(R.id.close) != null);
        Dialog ban = shown(R.id.close);
        assertTrue(ban.isShowing());
        ban.findViewById(R.id.close).performClick();
        assertTrue(wall.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventsTabListsEventsAndRefreshes() {
        MainActivity main = home("ann@example.com");
        ListView events = listThenRefresh(main, R.id.lvMission, R.id.swipe_refresh, 2);
        // Row 1 is the second event, and its texts are shown as the reply gives them.
        View row = events.getChildAt(1);
        assertEquals("Invite three friends", text(row, R.id.title));
        assertEquals("Share your referral link with three friends", text(row, R.id.content));
        assertEquals("1000", text(row, R.id.reward));
        assertEquals("2030-06-30", text(row, R.id.until));
        unreadableReplyEmpties(main, MissionFragment.class, events);
    }
}
