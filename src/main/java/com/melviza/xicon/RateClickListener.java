/*
 * Sends the user to the app's store listing when its dialog button is clicked: it tries the market
 * address first and opens the https store page only when MainActivity.launchIntent returns false
 * for that first intent.
 */
package com.melviza.xicon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page: the market address first, the https page where nothing handles it.
 */
class RateClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RateClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.launchIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.example.xicon"))))
			activity.launchIntent(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.example.xicon")));
	}

}
