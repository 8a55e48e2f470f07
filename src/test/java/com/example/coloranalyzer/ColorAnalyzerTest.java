/*
 * Checks coloranalyzer on small bitmaps built pixel by pixel: the families, colours, shares and
 * means that GetAverageColor reports, its minPercent and ignoreBW filters, the channel histograms,
 * and the EXIF turn that rotateBitmap applies to a decoded file. Robolectric supplies working
 * Bitmap and ExifInterface calls.
 */
package com.example.coloranalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ColorAnalyzerTest {

	private final coloranalyzer analyzer = new coloranalyzer();

	/** A 10x10 picture whose pixels take the given colours, each for the given number of pixels. */
	private static Bitmap picture(int... colorsAndCounts) {
		// Pixels left unset stay zero, which the analysis reads as black in the Gray family, so
		// every caller's counts add up to exactly 100; a total above 100 would address row 10,
		// outside the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		int pixel = 0;
		for (int i = 0; i < colorsAndCounts.length; i += 2) {
			for (int n = 0; n < colorsAndCounts[i + 1]; n++, pixel++) {
				bitmap.setPixel(pixel % 10, pixel / 10, colorsAndCounts[i]);
			}
		}
		return bitmap;
	}

	@Test
	public void familiesGroupNamedColoursLargestFirst() {
		// Each of the three colours matches a table entry exactly. The mean of all 100 pixels is
		// (7300/100, 0, 15300/100) = (73, 0, 153), and Indigo is the table colour expected to be
		// nearest to it.
		String average = analyzer.GetAverageColor(
				picture(Color.RED, 15, Color.rgb(139, 0, 0), 25, Color.BLUE, 60), false, 0.1f);

		assertEquals("Indigo", average);
		assertEquals(2, analyzer.itemsArr.size());
		assertEquals("Blue", analyzer.itemsArr.get(0).colorGroup);
		assertEquals(60f, analyzer.itemsArr.get(0).percent, 0.001f);
		coloritemdata red = analyzer.itemsArr.get(1);
		assertEquals("Red", red.colorGroup);
		// DarkRed's 25 pixels outnumber Red's 15, so the family takes DarkRed's name.
		assertEquals("DarkRed", red.colorname);
		assertEquals(40f, red.percent, 0.001f);
		// The family's RGB is the mean of its own pixels, not a table value: 7300 / 40 = 182 in
		// integer division.
		assertEquals((139 * 25 + 255 * 15) / 40, red.red);
		// Names built at run time, as from input, are found by their content.
		assertEquals(0, red.getColorItemIndex(new String("DarkRed")));
		assertTrue(red.containsColorItem(new String("Red"), coloritemdata.searchType.Color));
		assertTrue(red.containsColorItem(new String("Red"), coloritemdata.searchType.Group));
		assertEquals(25f, red.subItems.get(0).percent, 0.001f);
		assertEquals("Red", red.subItems.get(1).colorname);
		assertEquals(15f, red.subItems.get(1).percent, 0.001f);
		assertEquals(25, analyzer.redArr[139]);
		assertEquals(60, analyzer.blueArr[255]);
	}

	@Test
	public void entriesUnderMinPercentAreLeftOut() {
		// Lime's 1% is under 5, so the Green family is dropped. DarkRed's 4% drops it as a colour,
		// yet its pixels still count toward the Red family's 99%.
		analyzer.GetAverageColor(picture(Color.GREEN, 1, Color.rgb(255, 0, 0), 95, Color.rgb(139, 0, 0), 4), false, 5f);

		assertEquals(1, analyzer.itemsArr.size());
		assertEquals(99f, analyzer.itemsArr.get(0).percent, 0.001f);
		assertEquals(1, analyzer.itemsArr.get(0).subItems.size());
	}

	@Test
	public void ignoreBWCountsOnlyColouredPixels() {
		// White is in the White family and black is in the Gray family, so neither is counted. The
		// 25 blue pixels then make up 100% and also the average.
		String average = analyzer.GetAverageColor(picture(Color.WHITE, 50, Color.BLACK, 25, Color.BLUE, 25), true, 0.1f);

		assertEquals("Blue", average);
		assertEquals(1, analyzer.itemsArr.size());
		assertEquals(100f, analyzer.itemsArr.get(0).percent, 0.001f);
	}

	@Test
	public void exifOrientationTurnsPictureUpright() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		// decodeFile keeps scale 1 because 40/2 is under 640, and the 90-degree turn swaps the
		// sides to 20x40.
		Bitmap upright = analyzer.rotateBitmap(file.getPath(), analyzer.decodeFile(file.getPath(), 640, 480));
		assertEquals(20, upright.getWidth());
		assertEquals(40, upright.getHeight());
		Bitmap web = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		// This path gives no EXIF rotation, so rotateBitmap returns the bitmap it was given.
		assertEquals(web, analyzer.rotateBitmap("http://localhost/picture.jpg", web));
	}
}
