/*
 * Reads the chosen image in the background, then enables the size fields and convert button on the
 * UI thread if it succeeded. The first decode only fills decodeOptions with the source dimensions,
 * which stay in the activity for the watchers' ratio and percent sums. The second decode loads the
 * full bitmap that saveConvertedImage scales.
 */
package com.melviza.xicon;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class LoadImageTask extends AsyncTask<String, Integer, Boolean> {
	final MainActivity activity;

	public LoadImageTask(MainActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean loadImageInBackground(String... params) {

		try {
			// With inJustDecodeBounds set, decodeFile returns no bitmap and only writes outWidth
			// and outHeight into the options.
			activity.decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(activity.filePath,
					activity.decodeOptions);
			activity.imageWidth = activity.decodeOptions.outWidth + "";
			activity.imageHeight = activity.decodeOptions.outHeight + "";
			// The cast to double keeps the fraction. Example: 300 over 200 gives 1.5, not 1.
			activity.aspectRatio = (double) activity.decodeOptions.outWidth
					/ activity.decodeOptions.outHeight;
			activity.sourceBitmap = BitmapFactory.decodeFile(activity.filePath);
            // Success is judged only from the bounds pass: a width above zero.
            if (activity.decodeOptions.outWidth>0)
                return true;
            else
                return false;
		} catch (Exception e) {
			return false;
		}
	}

	protected void onLoadProgress(Integer... progress) {
	}

	protected void onLoadDone(Boolean result) {

		if (result) {
			// Setting 100 here fires PercentWatcher, which fills height and width with the full
			// source size.
			activity.percentField.setText("100");
			activity.progressDialog.dismiss();
			activity.percentField.setEnabled(true);
			activity.showLoadSuccessToast();
			activity.convertButton.setEnabled(true);
			activity.widthField.setEnabled(true);
			activity.heightField.setEnabled(true);
		} else {
			activity.progressDialog.dismiss();
			activity.showLoadFailedToast();
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return loadImageInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoadDone(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		onLoadProgress(progress);
	}
}
