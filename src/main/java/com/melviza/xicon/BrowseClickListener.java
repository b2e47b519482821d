/*
 * Forwards a click on the browse button to the activity, which opens the image chooser.
 */
package com.melviza.xicon;

import android.view.View;

class BrowseClickListener implements View.OnClickListener {
	final MainActivity activity;

	BrowseClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFileChooser();
	}

}
