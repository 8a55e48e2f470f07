package com.example.coloranalyzer;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Loads a picture and analyses its colours: each pixel is named by the nearest CSS named colour,
 * the colours are grouped into families with their shares, and the results are written as HTML
 * or Excel reports.
 */
public class coloranalyzer {

	/** CSS named colours: each row holds a family, then the name and RGB value of each member. */
	private static final Object[][] COLOR_TABLE = {
		{ "Pink", "Pink", 0xFFC0CB, "LightPink", 0xFFB6C1, "HotPink", 0xFF69B4, "DeepPink", 0xFF1493,
			"PaleVioletRed", 0xDB7093, "MediumVioletRed", 0xC71585 },
		{ "Red", "LightSalmon", 0xFFA07A, "Salmon", 0xFA8072, "DarkSalmon", 0xE9967A, "LightCoral", 0xF08080,
			"IndianRed", 0xCD5C5C, "Crimson", 0xDC143C, "Red", 0xFF0000, "FireBrick", 0xB22222,
			"DarkRed", 0x8B0000 },
		{ "Orange", "Orange", 0xFFA500, "DarkOrange", 0xFF8C00, "Coral", 0xFF7F50, "Tomato", 0xFF6347,
			"OrangeRed", 0xFF4500 },
		{ "Yellow", "Gold", 0xFFD700, "Yellow", 0xFFFF00, "LightYellow", 0xFFFFE0, "LemonChiffon", 0xFFFACD,
			"LightGoldenrodYellow", 0xFAFAD2, "PapayaWhip", 0xFFEFD5, "Moccasin", 0xFFE4B5,
			"PeachPuff", 0xFFDAB9, "PaleGoldenrod", 0xEEE8AA, "Khaki", 0xF0E68C, "DarkKhaki", 0xBDB76B },
		{ "Brown", "Cornsilk", 0xFFF8DC, "BlanchedAlmond", 0xFFEBCD, "Bisque", 0xFFE4C4,
			"NavajoWhite", 0xFFDEAD, "Wheat", 0xF5DEB3, "BurlyWood", 0xDEB887, "Tan", 0xD2B48C,
			"RosyBrown", 0xBC8F8F, "SandyBrown", 0xF4A460, "Goldenrod", 0xDAA520,
			"DarkGoldenrod", 0xB8860B, "Peru", 0xCD853F, "Chocolate", 0xD2691E, "Olive", 0x808000,
			"SaddleBrown", 0x8B4513, "Sienna", 0xA0522D, "Brown", 0xA52A2A, "Maroon", 0x800000 },
		{ "Green", "GreenYellow", 0xADFF2F, "Chartreuse", 0x7FFF00, "LawnGreen", 0x7CFC00, "Lime", 0x00FF00,
			"LimeGreen", 0x32CD32, "PaleGreen", 0x98FB98, "LightGreen", 0x90EE90,
			"MediumSpringGreen", 0x00FA9A, "SpringGreen", 0x00FF7F, "MediumSeaGreen", 0x3CB371,
			"SeaGreen", 0x2E8B57, "ForestGreen", 0x228B22, "Green", 0x008000, "DarkGreen", 0x006400,
			"YellowGreen", 0x9ACD32, "OliveDrab", 0x6B8E23, "DarkOliveGreen", 0x556B2F,
			"MediumAquamarine", 0x66CDAA, "DarkSeaGreen", 0x8FBC8F, "LightSeaGreen", 0x20B2AA,
			"DarkCyan", 0x008B8B, "Teal", 0x008080 },
		{ "Cyan", "Cyan", 0x00FFFF, "LightCyan", 0xE0FFFF, "PaleTurquoise", 0xAFEEEE, "Aquamarine", 0x7FFFD4,
			"Turquoise", 0x40E0D0, "MediumTurquoise", 0x48D1CC, "DarkTurquoise", 0x00CED1 },
		{ "Blue", "CadetBlue", 0x5F9EA0, "SteelBlue", 0x4682B4, "LightSteelBlue", 0xB0C4DE,
			"LightBlue", 0xADD8E6, "PowderBlue", 0xB0E0E6, "LightSkyBlue", 0x87CEFA, "SkyBlue", 0x87CEEB,
			"CornflowerBlue", 0x6495ED, "DeepSkyBlue", 0x00BFFF, "DodgerBlue", 0x1E90FF,
			"RoyalBlue", 0x4169E1, "Blue", 0x0000FF, "MediumBlue", 0x0000CD, "DarkBlue", 0x00008B,
			"Navy", 0x000080, "MidnightBlue", 0x191970 },
		{ "Purple", "Lavender", 0xE6E6FA, "Thistle", 0xD8BFD8, "Plum", 0xDDA0DD, "Orchid", 0xDA70D6,
			"Violet", 0xEE82EE, "Magenta", 0xFF00FF, "MediumOrchid", 0xBA55D3, "DarkOrchid", 0x9932CC,
			"DarkViolet", 0x9400D3, "BlueViolet", 0x8A2BE2, "DarkMagenta", 0x8B008B, "Purple", 0x800080,
			"MediumPurple", 0x9370DB, "MediumSlateBlue", 0x7B68EE, "SlateBlue", 0x6A5ACD,
			"DarkSlateBlue", 0x483D8B, "RebeccaPurple", 0x663399, "Indigo", 0x4B0082 },
		{ "White", "White", 0xFFFFFF, "Snow", 0xFFFAFA, "Honeydew", 0xF0FFF0, "MintCream", 0xF5FFFA,
			"Azure", 0xF0FFFF, "AliceBlue", 0xF0F8FF, "GhostWhite", 0xF8F8FF, "WhiteSmoke", 0xF5F5F5,
			"Seashell", 0xFFF5EE, "Beige", 0xF5F5DC, "OldLace", 0xFDF5E6, "FloralWhite", 0xFFFAF0,
			"Ivory", 0xFFFFF0, "AntiqueWhite", 0xFAEBD7, "Linen", 0xFAF0E6, "LavenderBlush", 0xFFF0F5,
			"MistyRose", 0xFFE4E1 },
		{ "Gray", "Gainsboro", 0xDCDCDC, "LightGray", 0xD3D3D3, "Silver", 0xC0C0C0, "DarkGray", 0xA9A9A9,
			"Gray", 0x808080, "DimGray", 0x696969, "LightSlateGray", 0x778899, "SlateGray", 0x708090,
			"DarkSlateGray", 0x2F4F4F, "Black", 0x000000 },
	};

	/** The table flattened: entry i is NAMES[i] of FAMILIES[i] with value RGB[i]. */
	private static final String[] NAMES;
	private static final String[] FAMILIES;
	private static final int[] RGB;
	/** Row f of COLOR_TABLE holds the entries from ROW_START[f] up to ROW_START[f + 1]. */
	private static final int[] ROW_START = new int[COLOR_TABLE.length + 1];

	static {
		for (int f = 0; f < COLOR_TABLE.length; f++) {
			ROW_START[f + 1] = ROW_START[f] + COLOR_TABLE[f].length / 2;
		}
		int count = ROW_START[COLOR_TABLE.length];
		NAMES = new String[count];
		FAMILIES = new String[count];
		RGB = new int[count];
		for (int f = 0; f < COLOR_TABLE.length; f++) {
			for (int i = ROW_START[f]; i < ROW_START[f + 1]; i++) {
				int column = 1 + 2 * (i - ROW_START[f]);
				FAMILIES[i] = (String) COLOR_TABLE[f][0];
				NAMES[i] = (String) COLOR_TABLE[f][column];
				RGB[i] = (Integer) COLOR_TABLE[f][column + 1];
			}
		}
	}

	private static final Comparator<coloritemdata> LARGEST_FIRST = new Comparator<coloritemdata>() {
		@Override
		public int compare(coloritemdata a, coloritemdata b) {
			return Float.compare(b.getColorItemPercent(), a.getColorItemPercent());
		}
	};

	/** The colour families of the last analysis, largest share first, each with its colours. */
	public List<coloritemdata> itemsArr = new ArrayList<coloritemdata>();
	/** 256-bin histograms of the channels of the last analysed bitmap. */
	public int[] redArr = new int[256];
	public int[] greenArr = new int[256];
	public int[] blueArr = new int[256];
	private String averageColorName = "";

	/** The file path of a gallery URI: its MediaStore DATA column, or null when it has no row. */
	public String getRealPathFromURI(Uri contentUri) {
		if ("file".equals(contentUri.getScheme())) {
			return contentUri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = MyApplication.getAppContext().getContentResolver()
				.query(contentUri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst()
					? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Decodes a local file, subsampled by a power of two to no less than width x height. Returns
	 * null when the path is no decodable local file.
	 */
	public Bitmap decodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		while (options.outWidth / (scale * 2) >= width && options.outHeight / (scale * 2) >= height) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Fetches a picture over HTTP and decodes it; null when that fails. */
	public Bitmap decodeHttp(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** Scales the bitmap to fit 640x480, keeping its aspect ratio. */
	public Bitmap GetResizedBitmap(Bitmap bm) {
		float scale = Math.min(640f / bm.getWidth(), 480f / bm.getHeight());
		return Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale),
				Math.round(bm.getHeight() * scale), true);
	}

	/** Turns the bitmap upright by the EXIF orientation of the file at path, when it has one. */
	public Bitmap rotateBitmap(String path, Bitmap bitmap) {
		int degrees;
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			default:
				return bitmap;
			}
		} catch (IOException e) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Fills the histograms and itemsArr from the bitmap and returns the name of the colour nearest
	 * to its mean. Shares are percents of the counted pixels; entries under minPercent are left
	 * out. With ignoreBW, pixels of the White and Gray families are not counted.
	 */
	public String GetAverageColor(Bitmap bmp, boolean ignoreBW, float minPercent) {
		redArr = new int[256];
		greenArr = new int[256];
		blueArr = new int[256];
		int[] counts = new int[RGB.length];
		long[] sumRed = new long[RGB.length];
		long[] sumGreen = new long[RGB.length];
		long[] sumBlue = new long[RGB.length];
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);

		long totalRed = 0, totalGreen = 0, totalBlue = 0;
		int counted = 0;
		for (int pixel : pixels) {
			int red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
			redArr[red]++;
			greenArr[green]++;
			blueArr[blue]++;
			int index = nearestColor(red, green, blue);
			if (ignoreBW && ("White".equals(FAMILIES[index]) || "Gray".equals(FAMILIES[index]))) {
				continue;
			}
			counts[index]++;
			sumRed[index] += red;
			sumGreen[index] += green;
			sumBlue[index] += blue;
			totalRed += red;
			totalGreen += green;
			totalBlue += blue;
			counted++;
		}

		List<coloritemdata> families = new ArrayList<coloritemdata>();
		for (int f = 0; f < COLOR_TABLE.length; f++) {
			long red = 0, green = 0, blue = 0;
			int familyCount = 0, top = -1;
			ArrayList<coloritemdata> subItems = new ArrayList<coloritemdata>();
			for (int i = ROW_START[f]; i < ROW_START[f + 1]; i++) {
				if (counts[i] == 0) {
					continue;
				}
				red += sumRed[i];
				green += sumGreen[i];
				blue += sumBlue[i];
				familyCount += counts[i];
				if (top < 0 || counts[i] > counts[top]) {
					top = i;
				}
				float percent = counts[i] * 100f / counted;
				if (percent >= minPercent) {
					subItems.add(new coloritemdata(Color.red(RGB[i]), Color.green(RGB[i]), Color.blue(RGB[i]),
							percent, NAMES[i], FAMILIES[i], new ArrayList<coloritemdata>()));
				}
			}
			float percent = familyCount * 100f / counted;
			if (familyCount == 0 || percent < minPercent) {
				continue;
			}
			Collections.sort(subItems, LARGEST_FIRST);
			families.add(new coloritemdata((int) (red / familyCount), (int) (green / familyCount),
					(int) (blue / familyCount), percent, NAMES[top], FAMILIES[top], subItems));
		}
		Collections.sort(families, LARGEST_FIRST);
		itemsArr = families;
		averageColorName = counted == 0 ? ""
				: NAMES[nearestColor((int) (totalRed / counted), (int) (totalGreen / counted),
						(int) (totalBlue / counted))];
		return averageColorName;
	}

	/** An HTML page of the last analysis: its average colour and a row for each colour. */
	public String GenerateHtmlReport() {
		StringBuilder html = new StringBuilder("<html><head><title>Color Analysis</title></head><body>");
		html.append("<h2>Average color: ").append(averageColorName).append("</h2>");
		html.append("<table border=\"1\"><tr><th></th><th>Name</th><th>Group</th><th>Value</th><th>Percent</th></tr>");
		for (coloritemdata item : reportRows()) {
			String value = hexValue(item);
			html.append("<tr><td style=\"background-color:").append(value).append("\">&nbsp;&nbsp;&nbsp;</td><td>")
					.append(item.colorname).append("</td><td>").append(item.colorGroup).append("</td><td>")
					.append(value).append("</td><td>").append(String.format("%.2f%%", item.percent))
					.append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** Writes the last analysis to ImageColorAnalyzerPro/Export/ColorsMap.xls on external storage. */
	public boolean generateExcelReport() {
		File folder = new File(Environment.getExternalStorageDirectory(), "ImageColorAnalyzerPro/Export");
		folder.mkdirs();
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(new File(folder, "ColorsMap.xls"));
			WritableSheet sheet = workbook.createSheet("Colors", 0);
			String[] header = { "Name", "Group", "Red", "Green", "Blue", "Value", "Percent" };
			for (int column = 0; column < header.length; column++) {
				sheet.addCell(new Label(column, 0, header[column]));
			}
			int row = 1;
			for (coloritemdata item : reportRows()) {
				sheet.addCell(new Label(0, row, item.colorname));
				sheet.addCell(new Label(1, row, item.colorGroup));
				sheet.addCell(new Number(2, row, item.red));
				sheet.addCell(new Number(3, row, item.green));
				sheet.addCell(new Number(4, row, item.blue));
				sheet.addCell(new Label(5, row, hexValue(item)));
				sheet.addCell(new Number(6, row, item.percent));
				row++;
			}
			workbook.write();
			workbook.close();
			return true;
		} catch (IOException | WriteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Each family of the last analysis followed by its colours. */
	private List<coloritemdata> reportRows() {
		List<coloritemdata> rows = new ArrayList<coloritemdata>();
		for (coloritemdata family : itemsArr) {
			rows.add(family);
			rows.addAll(family.subItems);
		}
		return rows;
	}

	private static String hexValue(coloritemdata item) {
		return String.format("#%02X%02X%02X", item.red, item.green, item.blue);
	}

	private static int nearestColor(int red, int green, int blue) {
		int nearest = 0;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < RGB.length; i++) {
			int dr = red - Color.red(RGB[i]), dg = green - Color.green(RGB[i]), db = blue - Color.blue(RGB[i]);
			int distance = dr * dr + dg * dg + db * db;
			if (distance < nearestDistance) {
				nearest = i;
				nearestDistance = distance;
			}
		}
		return nearest;
	}
}
