/*
 * Runs once per start: when the time from getLastRun is more than three days old it posts a
 * notification. It then sets an alarm that starts it again three days later and stops itself, so
 * each start sets up the next.
 */
package com.belnotix.viper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.util.Alert;

public class ReminderService extends Service {

    private static Long MILLISECS_PER_MIN = 60000L;
    /**
     * 24 * 60 * 60000 gives 86,400,000 ms per day, so delay is 259,200,000 ms.
     */
    private static Long MILLISECS_PER_DAY = 24 * 60 * MILLISECS_PER_MIN;
    private static long delay = 3 * MILLISECS_PER_DAY;

    @Override
    public void onCreate() {
        super.onCreate();
        long lastRun = PersonalManager.getInstance(this).getLastRun();
        if (lastRun < System.currentTimeMillis() - delay) {
            reminder();
        }
        wakeup();
        stopSelf();
    }

    private void wakeup() {
        Intent serviceIntent = new Intent(this, ReminderService.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this service, so only the
        // newest alarm stays set.
        PendingIntent pi = PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
    }

    private void reminder() {
        Alert.notify(this, "We miss you", "Please! come back with Viper Cash");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
