package com.pad.android.iappad;

import android.app.Activity;

/**
 * Plain stand-in for the ad network SDK: no network, it only records its state.
 */
public class AdController {
	private final String sectionId;
	private boolean adLoaded;

	public AdController(Activity activity, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadAd() {
		adLoaded = true;
	}

	public void destroyAd() {
		adLoaded = false;
	}

	public boolean getAdLoaded() {
		return adLoaded;
	}
}
