/*
 * Tests the social tab of home and the ranking screen it opens. The referral link is shown, shared
 * and copied, and the page buttons take their addresses from the server's social reply. The
 * ranking orders clients by points, with a badge colour for each place. The client helper
 * registers extra clients straight through ServiceManager and counts the replies, so later steps
 * start only after the server has answered.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.rank.RankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SocialTest extends AppHost {

    /** Clicks the view in the social tab and returns the intent it started. */
    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Returns the next started activity, so each call uses up one intent. A click that starts
        // nothing gives null.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void shareCopyAndPageButtonsOpenTheirScreens() {
        MainActivity main = home("ann@example.com");
        String link = PersonalManager.getInstance(app).getReferrer();
        assertEquals(link, ((TextView) main.findViewById(R.id.linkShare)).getText().toString());
        Intent share = click(main, R.id.btn_share);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text is the link.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.btn_copy).performClick();
        assertEquals("Copied to ClipBoard", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = app.getSystemService(ClipboardManager.class);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The page links come with the /social reply.
        await(() -> "https://example.com/google".equals(click(main, R.id.btn_gg).getStringExtra("url")));
        Intent facebook = click(main, R.id.btn_facebook);
        assertEquals(BrowserActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals("https://example.com/facebook", facebook.getStringExtra("url"));
        assertEquals("https://example.com/google", click(main, R.id.btn_gg).getStringExtra("url"));
        assertEquals(RankActivity.class.getName(), click(main, R.id.btn_Rank).getComponent().getClassName());
    }

    @Test
    public void noReferralLinkHidesShareAndCopy() {
        Intent home = shadowOf(signIn("ann@example.com")).getNextStartedActivity();
        // Empties the stored link before home is built from the sign-in's intent. This must leave
        // both the share and the copy buttons gone.
        PersonalManager.getInstance(app).setReferrerLink("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.btn_share).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_copy).getVisibility());
    }

    /** Signs a further client in through the backend and lets it enter the codes. */
    private void client(String name, String id, String... codes) {
        int[] replies = new int[1];
        // One counter is shared by all replies: login makes it 1 and each code adds one. The last
        // await therefore waits for 1 + codes.length.
        ServiceManager.RequestCallback count = r -> replies[0]++;
        // Only the email and the name are set, and the remaining fields are sent empty.
        ServiceManager.getInstance(app, count).login(name + "@example.com", name, "", "", "", "", "", "", "", "");
        await(() -> replies[0] == 1);
        for (String code : codes) {
            // The id is passed in rather than read from the login reply. The test's ids must
            // therefore match the order in which the server numbers clients.
            ServiceManager.getInstance(app, count).enterCode(id, code);
        }
        await(() -> replies[0] == 1 + codes.length);
    }

    @Test
    public void rankingListsClientsByPointsWithBadges() {
        MainActivity main = home("ann@example.com");
        client("Bob", "2", "WELCOME100", "VIPER25");
        client("Cy", "3", "WELCOME100");
        client("Dan", "4");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, click(main, R.id.btn_Rank)).setup().get();
        ListView list = rank.findViewById(R.id.rank);
        await(() -> list.getChildCount() == 4);
        // Bob, with two codes, ranks first and Cy, with one code, second. Ann and Dan follow, with
        // Ann first.
        String[] names = {"Bob", "Cy", "Ann Lee", "Dan"};
        // The badge background expected for places one to four, as ARGB ints read from the
        // GradientDrawable's colour state list.
        int[] colours = {0xFFFFFF00, 0xFFBDBDBD, 0xFFFFA000, 0xFFD7CCC8};
        for (int i = 0; i < 4; i++) {
            Button number = list.getChildAt(i).findViewById(R.id.number);
            assertEquals(String.valueOf(i + 1), number.getText().toString());
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
            assertEquals(colours[i], ((GradientDrawable) number.getBackground()).getColor().getDefaultColor());
        }
        // An unreadable reply swaps the list for the empty view.
        rank.onCallback("<html>502</html>");
        assertEquals(View.VISIBLE, rank.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        rank.findViewById(R.id.close).performClick();
        assertTrue(rank.isFinishing());
    }
}
