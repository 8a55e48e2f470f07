/*
 * Stand-in for the Axonix ad SDK's full-screen ad; it is not the SDK. There is no ad server
 * behind it: requestAndDisplayAd() reports a failed load to every listener.
 */
package com.axonix.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AxonixFullScreenAdView {

	private final List<AxonixFullScreenAdViewListener> listeners = new ArrayList<AxonixFullScreenAdViewListener>();

	public AxonixFullScreenAdView(Context context) {
	}

	public void addAxonixAdViewListener(AxonixFullScreenAdViewListener listener) {
		listeners.add(listener);
	}

	public void requestAndDisplayAd() {
		for (AxonixFullScreenAdViewListener listener : listeners) {
			listener.onFailedLoad(this, AxonixAdView.ERROR_NO_AD_SERVER);
		}
	}
}
