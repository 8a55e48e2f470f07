/* Stand-in for the Axonix ad SDK's banner listener; it is not the SDK. */
package com.axonix.android.sdk;

public interface AxonixAdViewListener {

	void onSuccessfulLoad(AxonixAdView adView);

	void onFailedLoad(AxonixAdView adView, int error);

	void onCustomAdTouchThrough(AxonixAdView adView, String url);

	void onAdClick(AxonixAdView adView);

	boolean onOpenAllocationLoad(AxonixAdView adView, int openAlloc);

	String keywords();

	String query();
}
