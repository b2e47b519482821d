/*
 * Hosts a single-screen tool that loads an image, lets the user pick an output size and format,
 * and writes a scaled copy. Browse sends a chooser intent, and onActivityResult resolves the path
 * and starts LoadImageTask, which fills in the bitmap, dimensions and aspect ratio held here.
 * Three watchers and a focus listener keep the height, width and percent fields linked. The
 * convert button starts ConvertTask, which calls saveConvertedImage and then shows a dialog or a
 * toast. The helper classes read and write these package-visible fields directly, so the activity
 * is their shared state.
 */
package com.melviza.xicon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.a.a.a.n;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class MainActivity extends Activity {
	Button browseButton, convertButton;
	EditText heightField, widthField, percentField;
	Spinner typeSpinner;
	Bitmap sourceBitmap;
	File tempFile = null;
	ProgressDialog progressDialog;
	AlertDialog infoDialog, successDialog;
	/**
	 * Holds whichever task was started last, load or convert.
	 */
	AsyncTask<String, Integer, Boolean> task;
	TextWatcher heightWatcher, widthWatcher, percentWatcher;
	String filePath, imageWidth, imageHeight;
	/**
	 * Source width divided by height, set by LoadImageTask.
	 */
	double aspectRatio;
	/**
	 * Set by saveConvertedImage and returned by ConvertTask as its result.
	 */
	Boolean converted = false;
	/**
	 * LoadImageTask writes outWidth and outHeight here, and the watchers read them as the 100
	 * percent size.
	 */
	final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	/**
	 * The English locale keeps a decimal point in percent text, so Double.parseDouble in the
	 * watchers can read it back.
	 */
	NumberFormat percentFormat = NumberFormat.getInstance(Locale.ENGLISH);

	/**
	 * Turns a content or file URI into a file path. For content URIs it queries the _data column
	 * and returns the first row's value. A failed query, no row, or any other scheme gives null.
	 */
	public static String getPathFromUri(final Context context, final Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection,
						null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			} finally {
				// Closing in finally releases the cursor on both the return path and the exception
				// path.
				if (cursor != null)
					cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * WidthFocusListener calls this after removing both size watchers. Focus on width attaches
	 * only widthWatcher, and focus leaving width attaches only heightWatcher, so one size field
	 * drives the other at a time.
	 */
	void setWatchersEnabled(boolean hasFocus) {
		if (hasFocus) {
			widthField.addTextChangedListener(widthWatcher);
		} else {
			heightField.addTextChangedListener(heightWatcher);
		}
	}

	/**
	 * Returns false instead of throwing when no activity can handle the intent.
	 */
	boolean launchIntent(Intent intent) {
		boolean launched = false;
		try {
			startActivity(intent);
			launched = true;
		} catch (ActivityNotFoundException e) {
		}
		return launched;
	}

	/**
	 * Request code 0 must match the case handled in onActivityResult.
	 */
	final void openFileChooser() {
		Intent target = new Intent(Intent.ACTION_GET_CONTENT);
		target.setType("image/*");
		target.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(target,
					getString(R.string.selectf)), 0);
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parameters come height first, then width. Example: scaling 300x200 to width 150 and height
	 * 100 gives factors 0.5 and 0.5. Filtering is off.
	 */
	public Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / width,
				((float) newHeight) / height);
		return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height,
				matrix, false);
	}

	/**
	 * Keeps the text after the last slash and drops the last four characters. Example: in
	 * "/a/b/pic.png" the last slash is at index 4, so characters 5 through 7 give "pic".
	 */
	public String getFileBaseName(String fileName) {
		int lastSlash = 0;
		StringBuffer fileBaseName = new StringBuffer();
		for (int i = 0; i < fileName.length(); i++)
			if (fileName.charAt(i) == '/')
				lastSlash = i;
		for (int i = lastSlash + 1; i < fileName.length() - 4; i++)
			fileBaseName.append(fileName.charAt(i));
		return fileBaseName.toString();
	}
	/**
	 * Writes the scaled bitmap into the Xconverted folder at quality 100, using the current height
	 * and width field values. The spinner picks the extension and encoder: 1 jpg, 2 png, 3 webp.
	 * Any exception deletes the partly written file.
	 */
	@SuppressLint("NewApi")
	public void saveConvertedImage() {
		// Reset first so an earlier success cannot carry over into this result.
		converted = false;
		File out = new File("sdcard//Xconverted");
		if (!out.exists())
			out.mkdirs();
		out = null;
		// The convert click starts this path only when a spinner position above 0 is chosen.
		if (typeSpinner.getSelectedItemPosition() == 1)
			out = new File("sdcard//Xconverted//" + getFileBaseName(filePath) + ".jpg");
		if (typeSpinner.getSelectedItemPosition() == 2)
			out = new File("sdcard//Xconverted//" + getFileBaseName(filePath) + ".png");
		if (typeSpinner.getSelectedItemPosition() == 3)
			out = new File("sdcard//Xconverted//" + getFileBaseName(filePath) + ".webp");
		FileOutputStream fout = null;
		try {
			try {
				out.createNewFile();
				fout = new FileOutputStream(out);
				if (typeSpinner.getSelectedItemPosition() == 1) {
					scaleBitmap(sourceBitmap, Integer.parseInt(heightField
							.getText().toString()), Integer
							.parseInt(widthField.getText().toString()))
							.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					converted = true;
				}
				if (typeSpinner.getSelectedItemPosition() == 2) {
					scaleBitmap(sourceBitmap, Integer.parseInt(heightField
							.getText().toString()), Integer
							.parseInt(widthField.getText().toString()))
							.compress(Bitmap.CompressFormat.PNG, 100, fout);
					converted = true;
				}
				if (typeSpinner.getSelectedItemPosition() == 3) {
					scaleBitmap(sourceBitmap, Integer.parseInt(heightField
							.getText().toString()), Integer
							.parseInt(widthField.getText().toString()))
							.compress(Bitmap.CompressFormat.WEBP, 100, fout);
					converted = true;
				}
				fout.flush();
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				out.delete();
			} catch (IOException e) {
				e.printStackTrace();
				out.delete();
			}
		} catch (Exception e) {
			// A size that is no integer, or 0, lands here with the stream still open.
			if (fout != null)
				try {
					fout.close();
				} catch (IOException e2) {
				}
			out.delete();
		}
	}

	public void showSelectOutputToast() {
		Toast.makeText(this, R.string.selecto, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces progressDialog, which the conversion's completion dismisses.
	 */
	public void showConvertingDialog() {
		progressDialog = ProgressDialog.show(MainActivity.this, "",
				getString(R.string.Converting)); /* show progress dialog */
	}

	/**
	 * Replaces progressDialog, which LoadImageTask dismisses on either outcome.
	 */
	public void showLoadingDialog() {
		progressDialog = ProgressDialog.show(MainActivity.this, "",
				getString(R.string.loading)); /* show progress dialog */
	}

	public void showSuccessDialog() {
		successDialog.show(); /* show success dialog */
	}

	public void showConvertFailedToast() {
		Toast.makeText(this, R.string.failedc, Toast.LENGTH_SHORT).show();
	}

	public void showLoadFailedToast() {
		Toast.makeText(this, R.string.failedl, Toast.LENGTH_SHORT).show();
	}

	public void showLoadSuccessToast() {
		Toast.makeText(this, R.string.loadsuccess, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Only request code 0 is handled, and a cancelled chooser shows the load-failed toast. A null
	 * path throws at endsWith, and the catch shows the same toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0: /* get the selected file from file manager */
			if (resultCode == RESULT_OK) {
				Uri selectedFile = data.getData(); /* get selected file */
				try {
					filePath = getPathFromUri(this, selectedFile);
					/* check validity of selected file */
					if (filePath.endsWith("png")
							|| filePath.endsWith("gif")
							|| filePath.endsWith("jpg")
							|| filePath.endsWith("bmp")
							|| filePath.endsWith("webp")) {
						showLoadingDialog();
						progressDialog.onStart();
						task = new LoadImageTask(this);
						task.execute();
					} else
						Toast.makeText(this, R.string.selecti,
								Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					showLoadFailedToast();
				}
			} else {
				showLoadFailedToast();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the format list with a placeholder first, and disables the size fields and convert
	 * button until an image loads. It then wires the listeners and prebuilds the about and success
	 * dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The share intent is created empty here, and ShareClickListener fills it when its button
		// is pressed.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// This order sets the spinner positions that ConvertClickListener and saveConvertedImage
		// test: 0 placeholder, 1 jpg, 2 png, 3 webp.
		String[] types = { getString(R.string.selects), "jpg", "png", "webp" };
		browseButton = findViewById(R.id.browse);
		convertButton = findViewById(R.id.convert);
		heightField = findViewById(R.id.height);
		widthField = findViewById(R.id.width);
		percentField = findViewById(R.id.percent);
		typeSpinner = findViewById(R.id.type);
		convertButton.setEnabled(false);
		percentField.setEnabled(false);
		widthField.setEnabled(false);
		heightField.setEnabled(false);
		((DecimalFormat) percentFormat).applyPattern("######.###");
		ArrayAdapter<String> spinneradapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);// setting adapter
		spinneradapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(spinneradapter);
		/* browse button listener */
		browseButton.setOnClickListener(new BrowseClickListener(this));
		/* conver button listener */
		convertButton.setOnClickListener(new ConvertClickListener(this));
		/* listen for changes to percent field */
		percentWatcher = new PercentWatcher(this);
		// Only percent is watched from the start; WidthFocusListener attaches the width and height
		// watchers on focus changes.
		percentField.addTextChangedListener(percentWatcher);
		/* listen for changes to width field */
		widthWatcher = new WidthWatcher(this);
		/* listen for changes to height field */
		heightWatcher = new HeightWatcher(this);
		/* listen for focus changes to decide which field is focused */
		widthField.setOnFocusChangeListener(new WidthFocusListener(this));
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.easy);
		alert.setMessage(R.string.info); /*
										 * information to show in the about
										 * dialog
										 */
		alert.setIcon(R.drawable.ic_launcher);
		alert.setPositiveButton(R.string.Rate, new RateClickListener(this)); // rate button in
																// dialog
		alert.setNegativeButton(R.string.Share,new ShareClickListener(this, intent)); // share button click listener
		AlertDialog.Builder successDialogBuilder = new AlertDialog.Builder(this);
		successDialogBuilder.setTitle(R.string.success);
		successDialogBuilder.setMessage(R.string.Finished);
		successDialogBuilder.setNeutralButton("OK", new DismissClickListener(
				this));
		successDialog = successDialogBuilder.create();
		infoDialog = alert.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Deletes tempFile, if set, when the screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (tempFile != null)
			tempFile.delete();
		if (adView != null) {
			adView.a();
		}
		super.onDestroy();
	}

	/**
	 * Every menu item opens the about dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		infoDialog.show();
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		n.a().a(this);
	}

	/**
	 * Deletes tempFile, if set, each time the screen stops.
	 */
	@Override
	public void onStop() {
		if (tempFile != null)
			tempFile.delete();
		super.onStop();
		n.a().b(this);
	}

	private AdView adView;
}
