/*
 * Fills the share intent passed in by the activity with plain text and opens a system chooser
 * titled from a string resource.
 */
package com.melviza.xicon;

import android.content.DialogInterface;
import android.content.Intent;

class ShareClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final Intent intent;
	
	ShareClickListener(MainActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// The same intent object is reused on every press, so the extra is overwritten each time
		// rather than added twice.
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.example.xicon");
		activity.startActivity(Intent.createChooser(intent,
				activity.getString(R.string.ShareV)));
	}

}
