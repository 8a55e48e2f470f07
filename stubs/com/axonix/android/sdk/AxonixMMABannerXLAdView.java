/* Stand-in for the Axonix ad SDK's XL banner view; it is not the SDK (see AxonixAdView). */
package com.axonix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class AxonixMMABannerXLAdView extends AxonixAdView {

	public AxonixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
