/*
 * Drives the home screen's navigation drawer after a full sign-in: redeeming gift codes, opening
 * points history and logging out. Each test starts from home so the drawer shows the signed-in
 * profile. Home's delayed daily reward is either waited for or left to the shared teardown. Points
 * checks compare the score on screen with the balance the personal manager stores.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotix.viper.history.HistoryActivity;
import com.belnotix.viper.manager.PersonalManager;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppHost {

    /**
     * The drawer is a fragment; its root view is where every drawer button and profile field is
     * looked up.
     */
    private static View drawer(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens history from the drawer as a user does and waits for its first load. */
    private static HistoryActivity history(MainActivity main) {
        drawer(main).findViewById(R.id.history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        ListView list = history.findViewById(R.id.history);
        View empty = history.findViewById(R.id.empty);
        // The first load ends either with rows in the list or with the empty view shown, so
        // waiting on both covers accounts with and without history.
        await(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter().getCount() > 0);
        return history;
    }

    @Test
    public void redeemCodeEarnsPointsOnceAndHistoryListsThem() {
        MainActivity main = home("ann@example.com");
        View drawer = drawer(main);
        // Name and email come from the Google account added during sign-in.
        assertEquals("Ann Lee", text(drawer, R.id.name));
        assertEquals("ann@example.com", text(drawer, R.id.email));
        assertEquals("V10001", text(drawer, R.id.invite));
        // Home's daily reward (+50) comes 5 s after it opens (up to two awaits); let it land
        // first, so the code's points come on top of it rather than racing it.
        PersonalManager person = PersonalManager.getInstance(app);
        await(() -> person.getLastCheck() > 0);
        await(() -> person.getLastCheck() > 0);

        drawer.findViewById(R.id.redeem).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText code = dialog.findViewById(R.id.code);
        TextView msg = dialog.findViewById(R.id.msg);
        // An empty code is refused here: a request would come back refused and show msg.
        dialog.findViewById(R.id.redeemCode).performClick();
        assertEquals("Please! Type your gift code", ShadowToast.getTextOfLatestToast());
        // Time for a reply to arrive if one were sent; with no request, the message stays hidden
        // and the dialog stays open.
        idle(300);
        assertEquals(View.GONE, msg.getVisibility());
        assertTrue(dialog.isShowing());

        code.setText("WELCOME100");
        dialog.findViewById(R.id.redeemCode).performClick();
        TextView score = main.findViewById(R.id.viperPoint);
        // 150 is the daily reward's 50 plus the code's 100, and both the screen and the stored
        // balance must reach it.
        await(() -> "150".equals(score.getText().toString()));
        assertEquals("150", score.getText().toString());
        assertEquals("150", person.getCurrentPoint());
        assertFalse(dialog.isShowing());
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());

        // The same code a second time is refused: field cleared, invalid-code message shown.
        drawer.findViewById(R.id.redeem).performClick();
        // The dialog and views found earlier are reused, so this relies on the drawer showing that
        // same dialog again.
        code.setText("WELCOME100");
        dialog.findViewById(R.id.redeemCode).performClick();
        await(() -> msg.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals("", code.getText().toString());
        assertTrue(msg.getText().toString().startsWith("The code you entered is invalid."));
        // Time for any late credit to land; a refused code must leave the balance at 150.
        idle(300);
        assertEquals("150", person.getCurrentPoint());

        ListView list = history(main).findViewById(R.id.history);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows, the daily reward and the code; getView with no view to recycle builds row 0
        // fresh, and it shows the code's +100.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("+100", text(list.getAdapter().getView(0, null, list), R.id.point));
    }

    @Test
    public void emptyHistoryShowsEmptyTextAndCloses() {
        // Nobody takes the daily reward here, so a fresh account's history has no entries.
        HistoryActivity history = history(home("ann@example.com"));
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.history).getVisibility());
        history.findViewById(R.id.close).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void logoutSignsOutClearsProfileAndOpensSignIn() {
        MainActivity main = home("ann@example.com");
        assertNotNull(GoogleApiClient.getChosenAccount(app));
        drawer(main).findViewById(R.id.logout).performClick();
        idle(50);
        assertNull(GoogleApiClient.getChosenAccount(app));
        assertNull(PersonalManager.getInstance(app).getID());
        // After logout the email reads as an empty string, not null, while the id becomes null.
        assertEquals("", PersonalManager.getInstance(app).getEmail());
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
