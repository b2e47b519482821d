/*
 * Drives MainActivity under Robolectric with native graphics, acting as a user would: picking an
 * image through onActivityResult, typing into the size fields, choosing an output type and
 * converting, and using the about dialog. The setup sends AsyncTask work to a paused executor, so
 * after any action that loads or converts, a test must call runTasks before it checks the result.
 * DataProvider answers content Uris so that they lead to the temporary picture. clean removes that
 * picture and the files the conversion writes under sdcard/Xconverted.
 */
package com.melviza.xicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Each job of the screen, driven as a user would drive it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Holds background tasks until runAll, so each test decides when loading and converting
	 * actually run.
	 */
	private final PausedExecutorService executor = new PausedExecutorService();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * A black 640x480 PNG made fresh for each test; the size tests below are worked out from these
	 * two numbers.
	 */
	private File picture;

	/** Answers the _data column with the path that the picked content Uri names. */
	public static class DataProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has the columns that MainActivity asks for, but the row holds one value,
			// so this works only for a one-column projection; MatrixCursor.addRow throws when the
			// counts differ.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getQueryParameter("path") });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; the write methods below are never
			// called by these tests and do nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() throws Exception {
		// This must come before buildActivity so that any task the activity starts while it is
		// being set up also lands on the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		picture = File.createTempFile("pic", ".png");
		// The picture is written with ImageIO, independently of Android, so decoding it later
		// exercises the activity's own loading path.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", picture);
	}

	@After
	public void clean() {
		picture.delete();
		// The conversion writes to this path relative to the working directory. File.delete fails
		// on a directory that is not empty, so the files go first, then the folder, then sdcard.
		File out = new File("sdcard/Xconverted");
		File[] files = out.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		out.delete();
		new File("sdcard").delete();
	}

	private void runTasks() {
		// Tasks run first, then the main looper is idled, so results the tasks post back to the
		// main thread are delivered before the assertions.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int resultCode, Uri uri) {
		// Request code 0 matches the code that the browse button uses, so this stands for the
		// chooser returning; a cancel passes a null Uri here.
		activity.onActivityResult(0, resultCode, new Intent().setData(uri));
		runTasks();
	}

	private String toast() {
		// Only the latest toast is read, so tests that check several toasts reset it between
		// checks to avoid matching a stale one.
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int id) {
		return activity.getString(id);
	}

	private String field(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void startShowsDisabledFieldsAndTypesAndStops() {
		assertFalse(activity.findViewById(R.id.convert).isEnabled());
		assertFalse(activity.findViewById(R.id.percent).isEnabled());
		assertFalse(activity.findViewById(R.id.width).isEnabled());
		assertFalse(activity.findViewById(R.id.height).isEnabled());
		assertTrue(activity.findViewById(R.id.browse).isEnabled());
		Spinner type = activity.findViewById(R.id.type);
		// Position 0 is the prompt, so only positions 1 to 3 name real output types.
		assertEquals(4, type.getCount());
		assertEquals(text(R.string.selects), type.getItemAtPosition(0));
		assertEquals("jpg", type.getItemAtPosition(1));
		assertEquals("png", type.getItemAtPosition(2));
		assertEquals("webp", type.getItemAtPosition(3));
		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void browseOpensImageChooserOrToastsWithoutFileManager() {
		activity.findViewById(R.id.browse).performClick();
		// Without activity checks, Robolectric records the started intent instead of resolving it.
		IntentForResult started = shadowOf(activity)
				.getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		assertEquals("image/*", target.getType());

		// With checks on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, and the activity must answer with a toast instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.browse).performClick();
		assertEquals("Please install a File Manager.", toast());
	}

	@Test
	public void loadFromContentUriShowsOriginalSizeAndEnablesFields() {
		Robolectric.setupContentProvider(DataProvider.class, "media.test");
		// The file path travels in the query, and DataProvider hands it back as the column the
		// activity reads; the fields then show the original size: 100 percent, 640 by 480.
		pick(Activity.RESULT_OK, Uri.parse("content://media.test/images/1?path=" + picture.getPath()));
		assertEquals("100", field(R.id.percent));
		assertEquals("640", field(R.id.width));
		assertEquals("480", field(R.id.height));
		assertTrue(activity.findViewById(R.id.convert).isEnabled());
		assertTrue(activity.findViewById(R.id.percent).isEnabled());
		assertTrue(activity.findViewById(R.id.width).isEnabled());
		assertTrue(activity.findViewById(R.id.height).isEnabled());
		assertEquals(text(R.string.loadsuccess), toast());
	}

	@Test
	public void loadRejectsWrongExtensionCancelAndUnreadableFile() throws Exception {
		// The .txt name is rejected by its extension, before any file is read.
		pick(Activity.RESULT_OK, Uri.parse("file:///sdcard/notes.txt"));
		assertEquals(text(R.string.selecti), toast());
		ShadowToast.reset();
		pick(Activity.RESULT_CANCELED, null);
		assertEquals(text(R.string.failedl), toast());
		ShadowToast.reset();
		// The file keeps its .png name but holds text, so it passes the extension check and then
		// fails to decode; convert stays disabled.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write("not a picture".getBytes());
		}
		pick(Activity.RESULT_OK, Uri.fromFile(picture));
		assertEquals(text(R.string.failedl), toast());
		assertFalse(activity.findViewById(R.id.convert).isEnabled());
	}

	@Test
	public void getPathFromUriReadsFileAndContentSchemesOnly() {
		assertEquals("/sdcard/a.png", MainActivity.getPathFromUri(activity, Uri.parse("file:///sdcard/a.png")));
		// Schemes other than file and content give null without any lookup.
		assertNull(MainActivity.getPathFromUri(activity, Uri.parse("http://host/a.png")));
		// No provider answers this authority, so the lookup fails and gives null.
		assertNull(MainActivity.getPathFromUri(activity, Uri.parse("content://nobody/a.png")));
	}

	@Test
	public void percentRewritesWidthAndHeight() {
		pick(Activity.RESULT_OK, Uri.fromFile(picture));
		type(R.id.percent, "12.5");
		// 12.5 percent of 640 by 480 is 0.125 times each side, which gives 80 by 60.
		assertEquals("80", field(R.id.width));
		assertEquals("60", field(R.id.height));
		// Empty input counts as zero, so both sides become 0.
		type(R.id.percent, "");
		assertEquals("0", field(R.id.width));
		assertEquals("0", field(R.id.height));
		// A leading point, the start of ".5", is not a number yet and counts as empty.
		type(R.id.width, "7");
		// Width is first set to 7, so the 0 that follows shows that the percent field rewrote it.
		type(R.id.percent, ".");
		assertEquals("0", field(R.id.width));
	}

	@Test
	public void widthRewritesHeightByAspectAndPercent() {
		pick(Activity.RESULT_OK, Uri.fromFile(picture));
		// Width takes focus before typing, as it would when a user types into it.
		activity.findViewById(R.id.width).requestFocus();
		type(R.id.width, "100");
		// The aspect ratio holds: 100 times 480 over 640 gives 75, and 100 over 640 gives 15.625
		// percent.
		assertEquals("75", field(R.id.height));
		assertEquals("15.625", field(R.id.percent));
		type(R.id.width, "");
		assertEquals("0", field(R.id.height));
	}

	@Test
	public void heightRewritesWidthByAspectAndPercent() {
		pick(Activity.RESULT_OK, Uri.fromFile(picture));
		activity.findViewById(R.id.width).requestFocus();
		// Focus ends on height, so the typing below counts as the user's entry there; 240 over 480
		// is 0.5, which gives width 320 and 50 percent.
		activity.findViewById(R.id.height).requestFocus();
		type(R.id.height, "240");
		assertEquals("320", field(R.id.width));
		assertEquals("50", field(R.id.percent));
		type(R.id.height, "");
		assertEquals("0", field(R.id.width));
	}

	@Test
	public void convertWritesEachTypeAtTheFieldSize() {
		pick(Activity.RESULT_OK, Uri.fromFile(picture));
		// 50 percent of the picture gives 320 by 240, which each saved file must match.
		type(R.id.percent, "50");
		// The output is named after the source file with its .png ending removed.
		String name = picture.getName().replace(".png", "");
		String[] types = { "jpg", "png", "webp" };
		for (int position = 1; position <= 3; position++) {
			((Spinner) activity.findViewById(R.id.type)).setSelection(position);
			activity.findViewById(R.id.convert).performClick();
			runTasks();
			File out = new File("sdcard/Xconverted/" + name + "." + types[position - 1]);
			Bitmap saved = BitmapFactory.decodeFile(out.getPath());
			assertEquals(320, saved.getWidth());
			assertEquals(240, saved.getHeight());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(text(R.string.Finished), shadowOf(dialog).getMessage());
			assertTrue(dialog.isShowing());
			// The neutral button closes the Finished dialog, and the looper is idled so the
			// dismissal takes effect before the next type is tried.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void convertToastsForPromptEntryAndZeroSize() {
		pick(Activity.RESULT_OK, Uri.fromFile(picture));
		// With the spinner still on the prompt, convert only toasts and starts no task.
		activity.findViewById(R.id.convert).performClick();
		assertEquals(text(R.string.selecto), toast());
		((Spinner) activity.findViewById(R.id.type)).setSelection(2);
		// Zero percent makes both sides 0, so the task fails, shows failedc and writes no file.
		// The name checked below ends in .png, the type chosen.
		type(R.id.percent, "0");
		activity.findViewById(R.id.convert).performClick();
		runTasks();
		assertEquals(text(R.string.failedc), toast());
		assertFalse(new File("sdcard/Xconverted/" + picture.getName()).exists());
	}

	private AlertDialog openAbout() {
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void clickAbout(int which) {
		openAbout().getButton(which).performClick();
		// Idling lets the listener's work, which is posted to the main looper, run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuOpensAboutDialog() {
		AlertDialog about = openAbout();
		assertTrue(about.isShowing());
		assertEquals(text(R.string.easy), shadowOf(about).getTitle());
		assertEquals(text(R.string.info), shadowOf(about).getMessage());
		assertEquals(R.drawable.ic_launcher, shadowOf(about).getIconId());
	}

	@Test
	public void rateOpensMarketThenHttpsStorePage() {
		// With no activity checks, the market intent counts as launched, so no fallback happens.
		clickAbout(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.xicon", market.getDataString());

		String page = "https://play.google.com/store/apps/details?id=com.example.xicon";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the https page resolves; with checks on, the market intent fails and the listener
		// falls back to the page.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickAbout(DialogInterface.BUTTON_POSITIVE);
		assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareOpensChooserWithAppLink() {
		// The negative button is the share button.
		clickAbout(DialogInterface.BUTTON_NEGATIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(text(R.string.ShareV), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.xicon",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
