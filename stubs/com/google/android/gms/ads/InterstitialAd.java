/*
 * A plain stand-in for the Google Mobile Ads SDK, which no registry here serves, so that the
 * app's code runs. It shows and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Counts as loaded after loadAd and until show, so callers' load-then-show logic still runs.
 */
public class InterstitialAd {

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
