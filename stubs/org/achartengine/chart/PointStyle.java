/* Replacement for the chart library's point styles (no registry serves the library). */
package org.achartengine.chart;

public enum PointStyle {
	SQUARE
}
