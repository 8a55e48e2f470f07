/*
 * Replacement for the chart library's ChartFactory (no registry serves the library): the line
 * chart Intent carries the dataset and the renderer to GraphicalActivity.
 */
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static final String DATASET = "dataset";
	public static final String RENDERER = "renderer";
	public static final String TITLE = "title";

	public static Intent getLineChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String activityTitle) {
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(DATASET, dataset);
		intent.putExtra(RENDERER, renderer);
		intent.putExtra(TITLE, activityTitle);
		return intent;
	}
}
