/*
 * Handles the success dialog's OK button; it does nothing itself, since an AlertDialog button
 * closes its dialog.
 */
package com.melviza.xicon;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
