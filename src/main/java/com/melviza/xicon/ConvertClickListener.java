/*
 * Starts a conversion on click unless the format spinner still shows its placeholder at position
 * 0. In that case a toast asks the user to pick a format.
 */
package com.melviza.xicon;

import android.view.View;

class ConvertClickListener implements View.OnClickListener {
	final MainActivity activity;

	ConvertClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The progress dialog is opened before the task starts, because the task's completion
		// dismisses it.
		if (activity.typeSpinner.getSelectedItemPosition() != 0) {
			activity.showConvertingDialog();
			activity.progressDialog.onStart();
			activity.task = new ConvertTask(activity);
			activity.task.execute();
		}
		if (activity.typeSpinner.getSelectedItemPosition() == 0)
			activity.showSelectOutputToast();
	}

}
