/*
 * Acts as the home screen once a user id is stored; without one it opens SignInActivity and
 * finishes. With an id it builds the toolbar, drawer and tab fragment, starts ReminderService, and
 * five seconds later asks the server about a daily reward. While resumed it listens for the
 * "com.viper.cash.sync" broadcast, and each broadcast and each resume runs sync. sync plays a coin
 * sound and animates the point counter when the stored points differ from the shown text.
 */
package com.belnotix.viper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;
import com.belnotix.viper.tabs.SlidingTabFagment;
import com.belnotix.viper.util.Alert;
import com.belnotix.viper.util.Animator;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView score;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private boolean isReceiverRegistered = false;
    private SyncReceiver receiver = null;
    private PersonalManager person;

    private static Long MILLISECS_PER_MIN = 60000L;
    private static Long MILLISECS_PER_HOUR = 3600000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = new PersonalManager(this);
        if (person.getID() != null) {
            setWidgetsForm(savedInstanceState);
            Timer timer = new Timer();
            TimerTask taskdelay = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so checkDaily is posted to the
                    // UI thread, where the reward alert can be shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkDaily();
                        }
                    });
                }
            };
            timer.schedule(taskdelay, 5000);
            startService(new Intent(this, ReminderService.class));
        } else {
            Intent login = new Intent(this, SignInActivity.class);
            startActivity(login);
            finish();
        }
    }

    private void checkDaily() {
        Log.d("Daily check", "start");
        ServiceManager.getInstance(this, new ServiceManager.RequestCallback() {
            @Override
            public void onCallback(String res) {
                // A reply whose "success" is 1 shows the reward alert; unparseable JSON or a
                // missing key is swallowed. updateLastCheck runs after the try in both cases, so
                // any reply marks the check as done.
                try {
                    JSONObject json = new JSONObject(res);
                    if (json.getInt("success") == 1) {
                        Alert.showDailyReward(MainActivity.this);
                    }
                } catch (JSONException e) {
                }
                person.updateLastCheck();
            }
        }).checkRewardDaily(person.getID());
    }

    private void setWidgetsForm(Bundle savedState) {
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        person = new PersonalManager(this);
        score = (TextView) findViewById(R.id.viperPoint);
        // Only on a fresh start is the tab fragment added; after recreation the fragment manager
        // restores the one it had, so it is not added twice.
        if (savedState == null) {
            FragmentManager fman = getSupportFragmentManager();
            FragmentTransaction ft = fman.beginTransaction();
            SlidingTabFagment sTab = new SlidingTabFagment();
            ft.replace(R.id.content_fragment, sTab);
            ft.commit();
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // syncState makes the drawer indicator match whether the drawer is currently open or
        // closed.
        mDrawerToggle.syncState();
    }

    private void sync() {
        Log.d("sync", "starting...");
        // score stays null when setWidgetsForm has not run, and then sync does nothing at all.
        if (score != null) {
            String end = person.getCurrentPoint();
            String start = score.getText().toString();
            // The comparison is on text: a label of "120" against a stored "125" plays the sound
            // and animates from 120 to 125. Equal text skips both, but updateLastRun still runs.
            if (!start.equals(end)) {
                MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.gold_coins);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each sync creates its own player; releasing it once the sound ends frees
                        // it without keeping a reference.
                        mp.release();
                    }
                });
                mPlayer.start();
                Animator.animate(this, start, end, score);
            }
            person.updateLastRun();
            Log.d("sync", "done");
        }
    }

    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            sync();
        }
    }

    protected void onResume() {
        super.onResume();
        // The flag stops a second registration; onPause unregisters and clears it, so broadcasts
        // are received only while the activity is resumed.
        if (!isReceiverRegistered) {
            receiver = new SyncReceiver();
            registerReceiver(receiver, new IntentFilter("com.viper.cash.sync"));
            isReceiverRegistered = true;
        }
        // Syncing on every resume lets the counter catch up with points stored while no receiver
        // was registered.
        sync();
    }

    protected void onPause() {
        super.onPause();
        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
            receiver = null;
            isReceiverRegistered = false;
        }
    }

}
