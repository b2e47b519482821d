/*
 * Keeps height and percent in step with a typed width. Height is width divided by the aspect
 * ratio, and percent is measured against the source width. Each target's watcher is detached
 * around its setText to stop a feedback loop.
 */
package com.melviza.xicon;

import android.text.Editable;
import android.text.TextWatcher;

class WidthWatcher implements TextWatcher {
	final MainActivity activity;

	WidthWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty width sets height to 0 with the height watcher still attached, unlike the
		// branch below.
		if (s.toString().equals(""))
			activity.heightField.setText("0");
		else {
			activity.heightField.removeTextChangedListener(activity.heightWatcher);
			// Example: width 150 with ratio 1.5 gives height 100.
			activity.heightField.setText(""
					+ Math.round((Double.parseDouble(s.toString()) / activity.aspectRatio)));
			activity.heightField.addTextChangedListener(activity.heightWatcher);
			activity.percentField.removeTextChangedListener(activity.percentWatcher);
			// 150 of a 300-pixel source width shows 50.
			activity.percentField
					.setText(""
							+ activity.percentFormat
									.format((Double.parseDouble(s.toString()) / activity.decodeOptions.outWidth) * 100.00));
			activity.percentField.addTextChangedListener(activity.percentWatcher);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
