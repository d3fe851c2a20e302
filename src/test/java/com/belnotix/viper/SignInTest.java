/*
 * Covers the sign-in screen and the launcher's route to it. A successful sign-in stores the
 * profile and opens home, and a blocked account gets a ban dialog. The Google client error,
 * suspension, unreadable-reply and new-account paths each have their own test. Most of these tests
 * build SignInActivity directly and call its callbacks by hand.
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
import android.content.pm.ResolveInfo;

import com.belnotix.viper.manager.DeviceManager;
import com.belnotix.viper.manager.PersonalManager;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppHost {

    @Test
    public void launcherWithoutClientOpensSignIn() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher intent the way a launcher would, which proves MainActivity is the
        // declared entry point.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no signed-in client, MainActivity finishes itself at once and hands over to
        // SignInActivity.
        assertTrue(main.isFinishing());
        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresProfileAndOpensHome() {
        SignInActivity signIn = signIn("ann@example.com");
        assertTrue(signIn.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        PersonalManager person = PersonalManager.getInstance(app);
        assertEquals("ann@example.com", person.getEmail());
        assertEquals("Ann Lee", person.getName());
        assertEquals("0", person.getCurrentPoint());
        assertNotNull(person.getID());
        // The referral link must contain the invitor value, whatever else the link holds.
        assertTrue(person.getReferrer().contains(person.getInvitor()));
        assertNotNull(DeviceManager.getInstance(app).getUID());
    }

    @Test
    public void blockedAccountGetsBanDialogWhoseCloseForgetsTheAccount() {
        SignInActivity signIn = signIn("blocked@example.com");
        // A refused login keeps the sign-in screen open and stores no client id.
        assertFalse(signIn.isFinishing());
        assertNull(PersonalManager.getInstance(app).getID());
        Dialog ban = ShadowDialog.getLatestDialog();
        assertTrue(ban.isShowing());
        ban.findViewById(R.id.close).performClick();
        assertFalse(ban.isShowing());
        // Closing the ban dialog also clears the Google account chosen for the app.
        assertNull(GoogleApiClient.getChosenAccount(app));
    }

    @Test
    public void unreadableReplyShowsToast() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A non-JSON body passed straight to the callback must give the connection toast and store
        // no client id.
        signIn.onCallback("<html>502</html>");
        assertEquals("Can't connect to server", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalManager.getInstance(app).getID());
    }

    @Test
    public void noGoogleAccountShowsPlayServicesError() {
        // No Google account is set up in this test. After 50 ms of looper time, an error dialog
        // must be showing.
        Robolectric.buildActivity(SignInActivity.class).setup();
        idle(50);
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
    }

    @Test
    public void connectionSuspendedBeforeAnyFailureIsIgnored() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A suspension that comes before any connection failure must leave the screen open.
        signIn.onConnectionSuspended(1);
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void newAccountOpensSignUpPage() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btn_new_account).performClick();
        Intent browser = shadowOf(signIn).getNextStartedActivity();
        // The sign-up page opens inside the app's BrowserActivity, with its address in the url
        // extra.
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://accounts.google.com/SignUp", browser.getStringExtra("url"));
    }
}
