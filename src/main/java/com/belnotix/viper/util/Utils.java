package com.belnotix.viper.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

/**
 * Clipboard and share helpers bound to one context.
 */
public class Utils
{

	private Context context;


	public Utils(Context context)
	{
		this.context = context;
	}


	/**
	 * False when no clipboard service is available.
	 */
	public boolean copyToClipboard(String text)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null)
		{
			return false;
		}
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		return true;
	}


	public void shareThing(String subject, String text)
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(share, "Share via");
		// Only an activity context may start an activity without a new task.
		if (!(context instanceof Activity))
		{
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

}
