/*
 * Runs the activity's scale-and-save step on a background thread and reports the outcome on the UI
 * thread. doInBackground delegates to convertInBackground, which returns the activity's converted
 * flag. onPostExecute passes that result to onConvertDone, which dismisses the progress dialog
 * opened before execute and then shows success or failure.
 */
package com.melviza.xicon;

import android.os.AsyncTask;

public class ConvertTask extends AsyncTask<String, Integer, Boolean> {
	final MainActivity activity;

	public ConvertTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean convertInBackground(String... params) {
		try {
			activity.saveConvertedImage();
			// saveConvertedImage resets converted at its start and sets it only after a compress
			// call, so the flag reflects this run alone.
			if (activity.converted == true)
				return true;
			else
				return false;
		} catch (Exception e) {
			return false;
		}
	}

	protected void onConvertProgress(Integer... progress) {
	}

	protected void onConvertDone(Boolean result) {
		if (result) {
			/* hide progress dialog and show success dialog */
			activity.progressDialog.dismiss();
			activity.showSuccessDialog();
		} else {
			/* hide progress dialog and show failed toast */
			activity.progressDialog.dismiss();
			activity.showConvertFailedToast();
		}
		if (activity.tempFile != null)
			activity.tempFile.delete();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return convertInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onConvertDone(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		onConvertProgress(progress);
	}
}
