package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import backend.BackendServer;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host every test runs in: the backend stand-in at R.string.host, media the player can open,
 * and the steps a user takes to get signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected Application app;
    protected BackendServer backend;
    private long homeOpened;
    private final ActivityLifecycleCallback homes = (activity, stage) -> {
        if (activity instanceof MainActivity && stage == Stage.CREATED && PersonalManager.getInstance(app).getID() != null) {
            homeOpened = System.currentTimeMillis();
        }
    };

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.start(Uri.parse(app.getString(R.string.host)).getPort());
        // The device: a phone with an IMEI, and media the player can open.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(homes);
    }

    @After
    public void stopHost() {
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(homes);
        // Home checks the daily reward 5 s after it opens, on a timer no test can stop: let that
        // check finish here, against this test's backend, rather than in the next test.
        if (homeOpened > 0) {
            while (System.currentTimeMillis() < homeOpened + 5200) {
                idle(10);
            }
            await(() -> PersonalManager.getInstance(app).getLastCheck() > homeOpened);
        }
        backend.stop();
    }

    /** Runs the main looper, with the backend's replies, until done holds or five seconds pass. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
        }
    }

    /** Runs the main looper for about ms milliseconds, for what should not happen. */
    protected static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A reply that is no list, to home's tab page of the type, takes its shown rows away: none is left to tap. */
    protected static void unreadableReplyEmpties(MainActivity main, Class<?> page, ViewGroup list) {
        ((ServiceManager.RequestCallback) main.getSupportFragmentManager().findFragmentById(R.id.content_fragment)
                .getChildFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get())
                .onCallback("<html>502</html>");
        idle(50);
        assertEquals(0, list.getChildCount());
    }

    protected void addGoogleAccount(String email) {
        Account account = new Account(email, "com.google");
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        AccountManager.get(app).setUserData(account, "name", "Ann Lee");
        AccountManager.get(app).setUserData(account, "photo", app.getString(R.string.host) + "/img/ann.png");
    }

    /** Signs in as a user does; returns the sign-in screen, which has started home or not. */
    protected SignInActivity signIn(String email) {
        addGoogleAccount(email);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        idle(50);
        signIn.findViewById(R.id.sign_in).performClick();
        idle(50);
        Intent chooser = shadowOf(signIn).getNextStartedActivityForResult().intent;
        shadowOf(signIn).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        await(() -> signIn.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return signIn;
    }

    /** Signs in and opens home as the sign-in screen does. */
    protected MainActivity home(String email) {
        Intent main = shadowOf(signIn(email)).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
