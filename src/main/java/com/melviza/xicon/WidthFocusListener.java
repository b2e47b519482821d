/*
 * Switches the active size watcher when the width field gains or loses focus. Both watchers are
 * removed first, so setWatchersEnabled attaches exactly one and repeated focus changes never stack
 * duplicates.
 */
package com.melviza.xicon;

import android.view.View;

class WidthFocusListener implements View.OnFocusChangeListener {
	final MainActivity activity;

	WidthFocusListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) { /*
															 * call function
															 * which activates
															 * proper watcher
															 * according to
															 * focused field
															 */
		activity.widthField.removeTextChangedListener(activity.widthWatcher);
		activity.heightField.removeTextChangedListener(activity.heightWatcher);
		activity.setWatchersEnabled(hasFocus);
	}

}
