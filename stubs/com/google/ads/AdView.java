// Stand-in for the old AdMob banner, which no registry serves: a plain placeholder view that
// shows the ad unit it was made for and logs the requests; it fetches no ads.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setText("banner " + adUnitId);
	}

	public void loadAd(AdRequest request) {
		Log.v("AdView", "loadAd " + getText());
	}
}
