/*
 * Drives the app's background services under Robolectric: the inactivity reminder that the home
 * screen starts, the push-notification service, and the token-refresh chain into RegistrationGCM.
 * Notifications are checked through the shadow NotificationManager by title and text. Alarms and
 * started services are checked through the shadows of AlarmManager and the application.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.belnotix.viper.gcm.GCMNotifyService;
import com.belnotix.viper.gcm.MyInstanceIDListenerService;
import com.belnotix.viper.gcm.RegistrationGCM;
import com.belnotix.viper.manager.DeviceManager;
import com.belnotix.viper.manager.PersonalManager;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ServicesTest extends AppHost {
    /**
     * Three days in milliseconds (86,400,000 per day), which is the reminder's quiet period.
     */
    private static final long DAYS3 = 3 * 86400000L;

    /**
     * True when any posted notification has exactly this title and text. String.valueOf turns a
     * missing extra into "null", so an absent title never matches a real argument.
     */
    private boolean notified(String title, String msg) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        && msg.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))));
    }

    /** Runs the reminder as the host runs the service home starts; true if it stopped itself. */
    private boolean remind(Intent intent) {
        // Only create() runs here, with no startCommand, so the checks see what the service does
        // in onCreate.
        return shadowOf(Robolectric.buildService(ReminderService.class, intent).create().get()).isStoppedBySelf();
    }

    @Test
    public void reminderSilentWithinThreeDaysNotifiesAfterAndReschedules() {
        MainActivity home = home("ann@example.com");
        // Opening home started the reminder service, and its intent is reused for both runs below.
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), reminder.getComponent().getClassName());
        long lastRun = PersonalManager.getInstance(app).getLastRun();
        // With a recent lastRun, the run stops itself without posting the reminder.
        assertTrue(remind(reminder));
        assertFalse(notified("We miss you", "Please! come back with Viper Cash"));
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The next alarm must fall three days after lastRun, within a minute. For example, lastRun
        // T gives a trigger near T + 259,200,000 ms.
        assertTrue(Math.abs(alarm.triggerAtTime - lastRun - DAYS3) < 60000);
        assertEquals(ReminderService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Writes the preference directly to backdate the last run to three days and one minute
        // ago. The second run then falls past the quiet period and posts the reminder.
        app.getSharedPreferences(PersonalManager.CLIENT_STORE, 0).edit()
                .putLong(PersonalManager.LAST_RUN, lastRun - DAYS3 - 60000).commit();
        assertTrue(remind(reminder));
        assertTrue(notified("We miss you", "Please! come back with Viper Cash"));
    }

    @Test
    public void pushNotifiesAndSyncsOnlyWithPoint() {
        signIn("ann@example.com");
        PersonalManager person = PersonalManager.getInstance(app);
        // A marker name that only a profile sync would replace with the server's value.
        person.putData(PersonalManager.NAME, "Old");
        Intent push = new Intent(app, GCMNotifyService.class).putExtra("title", "Hi").putExtra("msg", "News");
        // A push without a point extra posts its notification. After the looper has run, the name
        // is still the marker, which shows no sync happened.
        Robolectric.buildService(GCMNotifyService.class, push).create().startCommand(0, 1);
        assertTrue(notified("Hi", "News"));
        idle(300);
        assertEquals("Old", person.getName());

        // Adds a point extra to the same intent and keeps its msg. This push both notifies and
        // syncs: the name comes back from the server, and a SYNC broadcast is sent.
        push.putExtra("title", "Points").putExtra("point", "50");
        Robolectric.buildService(GCMNotifyService.class, push).create().startCommand(0, 2);
        assertTrue(notified("Points", "News"));
        await(() -> person.getName().equals("Ann Lee"));
        assertEquals("Ann Lee", person.getName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> PersonalManager.SYNC.equals(i.getAction())));
    }

    @Test
    public void tokenRefreshStoresToken() throws Exception {
        // Token refresh only starts RegistrationGCM, so the test then runs that intent service
        // itself with the captured intent.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationGCM.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationGCM.class, registration).create().startCommand(0, 1);
        DeviceManager device = DeviceManager.getInstance(app);
        // Polls until a token is stored, then compares it with the one InstanceID gives for
        // R.string.token_gcm with scope "GCM".
        await(() -> !device.getGCM().isEmpty());
        assertEquals(InstanceID.getInstance(app).getToken(app.getString(R.string.token_gcm), "GCM", null),
                device.getGCM());
    }
}
