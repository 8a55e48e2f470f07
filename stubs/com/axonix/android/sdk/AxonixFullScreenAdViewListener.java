/* Stand-in for the Axonix ad SDK's full-screen ad listener; it is not the SDK. */
package com.axonix.android.sdk;

public interface AxonixFullScreenAdViewListener {

	void onDismissAd(AxonixFullScreenAdView adView);

	void onFailedLoad(AxonixFullScreenAdView adView, int error);

	void onFinishLoad(AxonixFullScreenAdView adView);

	void onPresentAd(AxonixFullScreenAdView adView);
}
