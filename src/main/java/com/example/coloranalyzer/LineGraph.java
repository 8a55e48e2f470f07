/*
 * Turns three per-channel count arrays into an Intent that shows them as red, green and blue line
 * series on a titled chart with a black background. Only the first 256 entries of each array are
 * read. The chart itself is drawn by the chart library once a caller starts the returned Intent.
 */
package com.example.coloranalyzer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineGraph {

	/**
	 * Builds a line-chart Intent for the three channels. Each array needs at least 256 entries.
	 */
	public Intent getIntent(Context ctx, int[] red, int[] green, int[] blue) {

		int[] x = new int[256];
		TimeSeries seriesRed = new TimeSeries("Red");
		TimeSeries seriesGreen = new TimeSeries("Green");
		TimeSeries seriesBlue = new TimeSeries("Blue");

		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// 50 sp converted to pixels for the display's density. It sizes the red series' value and
		// annotation text and the axis titles, while the green and blue series keep the renderer
		// defaults.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, metrics);

		// Indices 0 to 255 are plotted, at x values 1 to 256.
		for (int i = 0; i < 256; i++) {
			x[i] = i + 1;

			seriesRed.add(x[i], red[i]);
			seriesGreen.add(x[i], green[i]);
			seriesBlue.add(x[i], blue[i]);
		}

		// Series are added in the same order as the renderers below, which is how each line gets
		// its color; reordering only one list would recolor the lines.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(seriesRed);
		dataset.addSeries(seriesGreen);
		dataset.addSeries(seriesBlue);

		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

		XYSeriesRenderer rendererRed = new XYSeriesRenderer();
		rendererRed.setColor(Color.RED);
		rendererRed.setPointStyle(PointStyle.SQUARE);
		rendererRed.setLineWidth(2);
		rendererRed.setFillPoints(true);
		rendererRed.setChartValuesTextSize(textSize);
		rendererRed.setAnnotationsTextSize(textSize);

		XYSeriesRenderer rendererGreen = new XYSeriesRenderer();
		rendererGreen.setColor(Color.GREEN);
		rendererGreen.setPointStyle(PointStyle.SQUARE);
		rendererGreen.setLineWidth(2);
		rendererGreen.setFillPoints(true);

		XYSeriesRenderer rendererBlue = new XYSeriesRenderer();
		rendererBlue.setColor(Color.BLUE);
		rendererBlue.setPointStyle(PointStyle.SQUARE);
		rendererBlue.setLineWidth(2);
		rendererBlue.setFillPoints(true);

		mRenderer.addSeriesRenderer(rendererRed);
		mRenderer.addSeriesRenderer(rendererGreen);
		mRenderer.addSeriesRenderer(rendererBlue);

		mRenderer.setChartTitle("RGB Histogram");
		mRenderer.setAxisTitleTextSize(textSize);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		// The last argument becomes the chart activity's title, while setChartTitle above sets the
		// title drawn on the chart.
		return ChartFactory.getLineChartIntent(ctx, dataset, mRenderer, "RGB Histogram");
	}
}
