package com.belnotix.viper.util;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

/**
 * Counts a TextView's number from one score to another. Text that is not a number counts as 0.
 */
public class Animator
{

	public static void animate(Context context, String start, final String end, final TextView view)
	{
		ValueAnimator animator = ValueAnimator.ofInt(toInt(start), toInt(end));
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				view.setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		// The last frame shows the stored text itself, so the view ends equal to end.
		animator.addListener(new AnimatorListenerAdapter()
		{

			@Override
			public void onAnimationEnd(android.animation.Animator animation)
			{
				view.setText(end);
			}
		});
		animator.start();
	}


	private static int toInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

}
