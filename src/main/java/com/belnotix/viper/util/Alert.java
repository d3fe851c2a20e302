/*
 * Static helpers for user-facing alerts: a system notification that reopens the main activity, a
 * daily reward dialog that plays a sound, and a ban dialog whose closing is left to the caller.
 */
package com.belnotix.viper.util;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.belnotix.viper.MainActivity;
import com.belnotix.viper.R;
import com.belnotix.viper.manager.PersonalManager;

public class Alert
{


	public static void notify(Context context, String title, String msg)
	{
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ONE_SHOT lets this pending intent fire only once, and CLEAR_TOP closes activities
		// above an existing MainActivity instead of stacking a new copy.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(msg).setAutoCancel(true)
				.setSound(defaultSoundUri).setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is a random value from 0 to 9, so if two alerts both draw 3, the second replaces
		// the first in the shade.
		notificationManager.notify((int) (Math.random() * 10), notificationBuilder.build());

	}
	
	
	public static void showDailyReward(final Context context){
		final Dialog d = new Dialog(context, android.R.style.Theme_Dialog);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.daily_dialog);
		// Not cancelable, so back presses and outside taps do nothing; the take button is the only
		// way out, and it calls sync on the PersonalManager before dismissing.
		d.setCancelable(false);
		d.findViewById(R.id.take).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PersonalManager.getInstance(context).sync();
				d.dismiss();
			}
		});
		d.show();
		
		MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.daily_reward);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Frees the player once the sound ends, since no other reference to it is kept.
				mp.release();
			}
		});
		mPlayer.start();
	}
	
	/**
	 * Returns the dialog so the caller's listener can dismiss it, because the dialog is not
	 * cancelable and nothing else closes it.
	 */
	public static Dialog showBan(final Context context, OnClickListener click){
		final Dialog d = new Dialog(context, android.R.style.Theme_Dialog);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.ban_dialog);
		d.setCancelable(false);
		d.findViewById(R.id.close).setOnClickListener(click);
		d.show();
		return d;
	}

}
