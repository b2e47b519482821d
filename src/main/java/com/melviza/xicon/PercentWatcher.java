/*
 * Recomputes height and width from the percent field as a share of the source image size. Both
 * size watchers are detached for the whole update and re-attached at the end. This leaves both
 * attached afterwards, whatever the focus state was.
 */
package com.melviza.xicon;

import android.text.Editable;
import android.text.TextWatcher;

class PercentWatcher implements TextWatcher {
	final MainActivity activity;

	PercentWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		/*
		 * when percent changes, update width and height according to percent
		 */
		activity.widthField.removeTextChangedListener(activity.widthWatcher);
		activity.heightField.removeTextChangedListener(activity.heightWatcher);
		// An empty percent field sets both sizes to 0.
		if (s.toString().equals("")) {
			activity.heightField.setText("0");
			activity.widthField.setText("0");
		} else {
			try {
				// Example: 50 on a 300x200 source gives height 100 and width 150. Math.round
				// rounds half up, so 33.333 of 200, which is 66.666, becomes 67.
				activity.heightField.setText(""
						+ Math.round((Double.parseDouble(s.toString())/ 100.00)* activity.decodeOptions.outHeight));
				activity.widthField.setText(""
						+ Math.round((Double.parseDouble(s.toString())/ 100.00)* activity.decodeOptions.outWidth));
			} catch (NumberFormatException e) {
				// A lone point or sign, as when typing ".5", is no number yet and counts as empty.
				activity.heightField.setText("0");
				activity.widthField.setText("0");
			}
		}
		activity.widthField.addTextChangedListener(activity.widthWatcher);
		activity.heightField.addTextChangedListener(activity.heightWatcher);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
