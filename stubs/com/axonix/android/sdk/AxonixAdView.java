/*
 * Stand-in for the Axonix ad SDK's ad view; it is not the SDK. There is no ad server behind it:
 * getAd() reports a failed load to every listener.
 */
package com.axonix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AxonixAdView extends View {

	/** The error code reported for every request: no ad server is reachable. */
	public static final int ERROR_NO_AD_SERVER = 1;

	private final List<AxonixAdViewListener> listeners = new ArrayList<AxonixAdViewListener>();

	public AxonixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addAxonixAdViewListener(AxonixAdViewListener listener) {
		listeners.add(listener);
	}

	/** Requests a banner; with no ad server the load fails at once. */
	public void getAd() {
		for (AxonixAdViewListener listener : listeners) {
			listener.onFailedLoad(this, ERROR_NO_AD_SERVER);
		}
	}
}
