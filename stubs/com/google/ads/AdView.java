// Stand-in for the AdMob SDK (an ad service, not rebuilt): a plain banner-sized view that shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	private final AdSize size;

	AdRequest request;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
	}

	/**
	 * Only keeps the request; the SDK's loadAd fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
