/*
 * Keeps the width and percent fields in step with a typed height. Before each setText it detaches
 * the target field's own watcher and re-attaches it afterwards, so the change does not bounce back
 * into WidthWatcher or PercentWatcher.
 */
package com.melviza.xicon;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * when height changes, update the width field automatically according to aspect
 * ratio 
 */
class HeightWatcher implements TextWatcher {
	final MainActivity activity;

	HeightWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty height sets width to 0 without detaching the width watcher, so that watcher
		// reacts too if it is attached.
		if (s.toString().equals(""))
			activity.widthField.setText("0");
		else {
			activity.widthField.removeTextChangedListener(activity.widthWatcher);
			// Example: a 300x200 source has ratio 1.5, so height 100 gives width 150.
			activity.widthField.setText(""
					+ Math.round((Double.parseDouble(s.toString()) * activity.aspectRatio)));
			activity.widthField.addTextChangedListener(activity.widthWatcher);
			activity.percentField.removeTextChangedListener(activity.percentWatcher);
			// Percent is measured against the source height: 100 of 200 shows 50.
			activity.percentField
					.setText(""
							+ activity.percentFormat
									.format((Double.parseDouble(s.toString()) / activity.decodeOptions.outHeight) * 100.00));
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
