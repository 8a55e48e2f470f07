/*
 * Drives MainActivity end to end under Robolectric. A picture is picked from the gallery, a web
 * address or the camera, and the test checks the analysis in the main list, the HTML and Excel
 * exports that are mailed through a chooser, the histogram chart, the about dialog and the
 * advertising views. AsyncTasks run inline, and the main looper is idled after each answered
 * request, so results are on screen before the assertions run. A fake media provider answers the
 * gallery lookup with whatever path the test has set.
 */
package com.example.coloranalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabebex.coloranalysis.R;
import com.sun.net.httpserver.HttpServer;

import org.achartengine.GraphicalActivity;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final Uri PICKED = Uri.parse("content://media/external/images/media/1");

	/** The gallery's MediaStore row of PICKED: its DATA column holds this path. */
	public static class GalleryProvider extends ContentProvider {
		/**
		 * The field is static because the test sets it while Robolectric creates the provider
		 * instance.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection and selection are ignored, so any query gets one row holding
			// path, even when path is a web address.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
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

	private MainActivity activity;

	@Before
	public void setUp() {
		// AsyncTasks started by the activity, such as loading and analysing, finish before the
		// call that started them returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/** A picture: its left three quarters red, the rest blue. */
	static Bitmap redAndBlue(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		// For a width of 640, columns 0 to 479 are red and 480 to 639 are blue, which gives 75%
		// red and 25% blue.
		for (int x = 0; x < width * 3 / 4; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		return bitmap;
	}

	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the decoded picture keeps its exact red and blue.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	/** Picks the menu item, lets the activity it starts answer with the result and runs the analysis. */
	private void answerMenu(int menuId, Intent request, Intent result) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName = "com.example.picker";
		info.activityInfo.name = "Picker";
		// Registers an activity for the request intent so that the package manager can resolve it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(request, info);
		shadowOf(activity).clickMenuItem(menuId);
		// The result is delivered for the intent the menu item actually started, not for the
		// request built above.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, result);
		// Runs the work the result handler posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickFromGallery(String path) {
		GalleryProvider.path = path;
		// Registers GalleryProvider under the media authority so that PICKED resolves to it. It
		// must be set up before the pick.
		Robolectric.setupContentProvider(GalleryProvider.class, "media");
		answerMenu(R.id.action_loadImage,
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), new Intent().setData(PICKED));
	}

	private void pickRedAndBlueFile() throws Exception {
		File file = new File(activity.getCacheDir(), "picked.png");
		// A 640x480 picture, so the full-size counts in the histogram test are 640*480 pixels.
		Files.write(file.toPath(), png(redAndBlue(640, 480)));
		pickFromGallery(file.getPath());
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The chooser's mail intent: its attachments are the picture, then the report. */
	private ArrayList<Uri> mailedAttachments() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void startShowsMainScreenAndSendsShortcutOnce() {
		TextView txtColor = activity.findViewById(R.id.txtColor);
		ListView lstMain = activity.findViewById(R.id.lstMain);
		assertTrue(activity.findViewById(R.id.picMain).isShown() && txtColor.isShown() && lstMain.isShown());
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The options menu is expected to hold 7 items.
		assertEquals(7, menu.size());
		assertEquals("Load Image", menu.findItem(R.id.action_loadImage).getTitle().toString());

		// A second launch must not send the shortcut again: only one install broadcast is expected
		// across both activities.
		Robolectric.setupActivity(MainActivity.class);
		int shortcuts = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				shortcuts++;
			}
		}
		assertEquals(1, shortcuts);
	}

	@Test
	public void galleryPickShowsColorNameAndFamilies() throws Exception {
		pickRedAndBlueFile();

		// The mean of 75% red and 25% blue is (191, 0, 63) after integer division, and Crimson is
		// the nearest table colour expected.
		assertEquals("Crimson", text(activity.getWindow().getDecorView(), R.id.txtColor));
		ListView lstMain = activity.findViewById(R.id.lstMain);
		assertEquals(2, lstMain.getAdapter().getCount());
		View red = lstMain.getAdapter().getView(0, null, lstMain);
		assertEquals("Group:Red", text(red, R.id.txtColorGroup));
		assertEquals("Name:Red", text(red, R.id.txtColorName));
		// The test expects family rows to show four decimals.
		assertEquals("75.0000%", text(red, R.id.txtPercent));
		ListView subItems = red.findViewById(R.id.lstSubItems);
		View sub = subItems.getAdapter().getView(0, null, subItems);
		assertEquals("#FF0000", text(sub, R.id.txtColorValue));
		// Colour rows under a family show their value in hex and their share with two decimals.
		assertEquals("75.00%", text(sub, R.id.txtColorPercent));
		View blue = lstMain.getAdapter().getView(1, null, lstMain);
		assertEquals("Group:Blue", text(blue, R.id.txtColorGroup));
		assertEquals("25.0000%", text(blue, R.id.txtPercent));
	}

	@Test
	public void webAddressIsFetched() throws Exception {
		byte[] picture = png(redAndBlue(64, 48));
		// Port 0 asks for a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, picture.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(picture);
			}
		});
		server.start();
		try {
			// The provider hands back the web address as the picture's path. Because tasks run
			// inline, the fetch is finished when this returns.
			pickFromGallery("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
					+ "/picture.png");
		} finally {
			// The server can stop once the pick returns, because the picture has already been
			// fetched.
			server.stop(0);
		}
		assertEquals("Group:Red", text(((ListView) activity.findViewById(R.id.lstMain)).getAdapter()
				.getView(0, null, activity.findViewById(R.id.lstMain)), R.id.txtColorGroup));
	}

	@Test
	public void pickWithoutMediaRowShowsPathError() {
		// No provider is registered for the media authority here, so the path lookup finds nothing
		// and the error dialog is expected.
		answerMenu(R.id.action_loadImage,
				new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), new Intent().setData(PICKED));
		assertEquals("Unable to get image path.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void cameraThumbnailIsAnalysed() {
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		// (255, 165, 0) is exactly Orange, so there is one family at 100%.
		thumbnail.eraseColor(Color.rgb(255, 165, 0));
		answerMenu(R.id.action_use_camera, new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				new Intent().putExtra("data", thumbnail));

		assertEquals("Orange", text(activity.getWindow().getDecorView(), R.id.txtColor));
		ListView lstMain = activity.findViewById(R.id.lstMain);
		assertEquals(1, lstMain.getAdapter().getCount());
		assertEquals("100.0000%", text(lstMain.getAdapter().getView(0, null, lstMain), R.id.txtPercent));
		shadowOf(activity).clickMenuItem(R.id.action_export_map);
		// The camera picture has no gallery URI, yet the mail is expected to carry a first
		// attachment.
		assertTrue(mailedAttachments().get(0) != null);
	}

	@Test
	public void cameraWithoutBitmapShowsToast() {
		// The result has no data extra, so no bitmap reaches the analysis.
		answerMenu(R.id.action_use_camera, new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				new Intent().putExtra("other", 1));
		assertEquals("The Image data is corrput", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportMapWritesHtmlReportAndMailsIt() throws Exception {
		pickRedAndBlueFile();
		shadowOf(activity).clickMenuItem(R.id.action_export_map);

		// The HTML report is expected at the root of external storage.
		File report = new File(Environment.getExternalStorageDirectory(), "Results.html");
		String html = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		// Crimson comes from the average heading, #FF0000 from the Red colour row, and 25.00% from
		// a Blue row.
		assertTrue(html.contains("Crimson") && html.contains("#FF0000") && html.contains("25.00%"));
		ArrayList<Uri> attachments = mailedAttachments();
		assertEquals(PICKED, attachments.get(0));
		assertEquals(Uri.fromFile(report), attachments.get(1));
	}

	@Test
	public void exportExcelMapWritesWorkbookAndMailsIt() throws Exception {
		pickRedAndBlueFile();
		shadowOf(activity).clickMenuItem(R.id.action_export_excel_map);

		File report = new File(Environment.getExternalStorageDirectory(), "ImageColorAnalyzerPro/Export/ColorsMap.xls");
		// The path matches the one generateExcelReport writes to.
		Sheet sheet = Workbook.getWorkbook(report).getSheet(0);
		// Row 0 is the header. Row 1 is the Red family, with Group in column 1, Red in column 2
		// and Percent in column 6.
		assertEquals("Red", sheet.getCell(1, 1).getContents());
		assertEquals("255", sheet.getCell(2, 1).getContents());
		assertEquals("75", sheet.getCell(6, 1).getContents());
		// reportRows puts each family before its colours, so row 2 holds the Red colour and row 3
		// the Blue family.
		assertEquals("Blue", sheet.getCell(1, 3).getContents());
		ArrayList<Uri> attachments = mailedAttachments();
		assertEquals(PICKED, attachments.get(0));
		assertEquals(Uri.fromFile(report), attachments.get(1));
	}

	@Test
	public void exportsWithoutPictureAskForOne() {
		shadowOf(activity).clickMenuItem(R.id.action_export_map);
		assertEquals("First you have to select an image.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.action_export_excel_map);
		assertEquals("First you have to select an image.", ShadowToast.getTextOfLatestToast());
		// Neither export may start an activity before a picture has been analysed.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void histogramOpensChartOfAnalysedPicture() throws Exception {
		pickRedAndBlueFile();
		shadowOf(activity).clickMenuItem(R.id.action_reg_histogram);

		Intent chart = shadowOf(activity).getNextStartedActivity();
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) chart.getSerializableExtra("dataset");
		assertEquals(3, dataset.getSeriesCount());
		assertEquals(256, dataset.getSeriesAt(0).getItemCount());
		// Series 0, the red channel, counts the red three quarters at 255 and the blue quarter at
		// 0.
		assertEquals(640 * 480 * 3 / 4, dataset.getSeriesAt(0).getY(255), 0);
		assertEquals(640 * 480 / 4, dataset.getSeriesAt(0).getY(0), 0);
		// Every pixel has green 0, and the red three quarters have blue 0.
		assertEquals(640 * 480, dataset.getSeriesAt(1).getY(0), 0);
		assertEquals(640 * 480 * 3 / 4, dataset.getSeriesAt(2).getY(0), 0);
		// The chart intent must be able to start the chart activity without it finishing.
		GraphicalActivity graph = Robolectric.buildActivity(GraphicalActivity.class, chart).setup().get();
		assertTrue(!graph.isFinishing() && graph.getWindow().getDecorView().isShown());
	}

	@Test
	public void aboutShowsVersion() {
		shadowOf(activity).clickMenuItem(R.id.about);
		// Only the start of the dialog message is checked.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Version: 1.0"));
	}

	@Test
	public void adsWithoutServerHideBannerAndLogFullScreenFailure() {
		assertEquals(View.GONE, activity.findViewById(R.id.advertising_banner_view).getVisibility());
		activity.showAdFullScreen();
		// The full-screen failure is expected as the second log entry under the advertising view's
		// tag.
		assertEquals("Fullscreen ad failed to load with error code: 1",
				ShadowLog.getLogsForTag("AxonixAdvertisingView").get(1).msg);
	}
}
