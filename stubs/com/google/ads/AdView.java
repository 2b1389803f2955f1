/*
 * Stand-in for the ad SDK's banner view, which can't be had here. It shows a plain banner of the
 * asked size and fetches no ads.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private final String __publisherId;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		__publisherId = publisherId;
		float density = activity.getResources().getDisplayMetrics().density;
		setWidth((int) (adSize.getWidth() * density));
		setHeight((int) (adSize.getHeight() * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
		setTextColor(Color.BLACK);
	}

	/**
	 * The request is ignored here, unlike the ad SDK, whose loadAd fetches an ad with it.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad: " + __publisherId);
	}
}
