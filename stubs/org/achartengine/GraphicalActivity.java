/*
 * Replacement for the chart library's chart screen: draws each series of the Intent's dataset as
 * a line in its renderer's colour and width, under the chart title, on the renderer's background
 * when that is to be applied.
 */
package org.achartengine;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series as a bare line under the chart title; the library's chart screen also draws
 * axes, labels and a legend.
 */
public class GraphicalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent()
				.getSerializableExtra(ChartFactory.DATASET);
		final XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent()
				.getSerializableExtra(ChartFactory.RENDERER);
		setTitle(getIntent().getStringExtra(ChartFactory.TITLE));
		// Scales run from zero up to the largest x and y, at least 1; the library starts them at
		// the data's minimum.
		double largestX = 1, largestY = 1;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				largestX = Math.max(largestX, series.getX(i));
				largestY = Math.max(largestY, series.getY(i));
			}
		}
		final double maxX = largestX, maxY = largestY;
		setContentView(new View(this) {
			private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			@Override
			protected void onDraw(Canvas canvas) {
				if (renderer.isApplyBackgroundColor()) {
					canvas.drawColor(renderer.getBackgroundColor());
				}
				float textSize = renderer.getAxisTitleTextSize();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.LTGRAY);
				paint.setTextSize(textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, textSize, paint);

				float top = textSize * 1.5f;
				float height = getHeight() - top;
				paint.setStyle(Paint.Style.STROKE);
				for (int s = 0; s < dataset.getSeriesCount(); s++) {
					TimeSeries series = dataset.getSeriesAt(s);
					XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
					paint.setColor(seriesRenderer.getColor());
					paint.setStrokeWidth(seriesRenderer.getLineWidth());
					Path path = new Path();
					for (int i = 0; i < series.getItemCount(); i++) {
						float x = (float) (series.getX(i) / maxX * getWidth());
						float y = (float) (top + height - series.getY(i) / maxY * height);
						if (i == 0) {
							path.moveTo(x, y);
						} else {
							path.lineTo(x, y);
						}
					}
					canvas.drawPath(path, paint);
				}
			}
		});
	}
}
