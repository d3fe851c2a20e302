/*
 * Checks the in-app browser: what it loads, that JavaScript is off, how the back key walks page
 * history before closing, and that store links go to the system instead of being shown. The
 * browser is reached as a user would, through the new-account button on the sign-in screen, or
 * opened directly with a url extra.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class BrowserTest extends AppHost {

    private BrowserActivity open(Intent intent) {
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    /**
     * The browser is opened with exactly the intent this button starts, so the test covers what
     * the button asks for.
     */
    private Intent signUp() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btn_new_account).performClick();
        return shadowOf(signIn).getNextStartedActivity();
    }

    /**
     * A full press, down then up, as a device delivers it; the result tells whether that press
     * closed the browser.
     */
    private static boolean back(BrowserActivity b) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        b.dispatchKeyEvent(down);
        b.dispatchKeyEvent(up);
        return b.isFinishing();
    }

    @Test
    public void loadsPageWithoutJavaScriptAndBackWalksHistory() {
        BrowserActivity b = open(signUp());
        WebView web = b.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://accounts.google.com/SignUp", shadow.getLastLoadedUrl());
        assertFalse(web.getSettings().getJavaScriptEnabled());
        // A tapped link loads here; the shadow keeps no history itself, so the pages are pushed.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next");
        assertEquals("https://example.com/next", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://accounts.google.com/SignUp");
        shadow.pushEntryToHistory("https://example.com/next");
        // With two entries pushed, the first back steps the WebView back once and leaves the
        // browser open. After that step no earlier page remains, so the second back closes it.
        assertFalse(back(b));
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(back(b));
    }

    @Test
    public void storeLinksGoToTheSystem() {
        BrowserActivity b = open(signUp());
        WebView web = b.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x");
        Intent view = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=x", view.getDataString());
        assertTrue(b.isFinishing());
        String play = "https://play.google.com/store/apps/details?id=x";
        // A Play Store web link given at start goes to the system before anything loads, so the
        // WebView's last loaded url stays null.
        b = open(new Intent(app, BrowserActivity.class).putExtra("url", play));
        assertEquals(play, shadowOf(b).getNextStartedActivity().getDataString());
        assertNull(shadowOf((WebView) b.findViewById(R.id.web)).getLastLoadedUrl());
        assertTrue(b.isFinishing());
    }
}
