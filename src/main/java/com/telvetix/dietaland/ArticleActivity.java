/*
 * Shows one article's web page above a banner and records the visit as a page view. Everything it
 * shows comes from the starting intent's extras, which Featured.onClick fills: link, titolo,
 * adMobUID and analyticsUid. The menu either shares the link or ends the activity with the result
 * "search" for whoever started it.
 */
package com.telvetix.dietaland;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

// Mostra la pagina dell'articolo, con il banner e la page view come CategoryTab.
public class ArticleActivity extends Activity {
	String link;
	GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		link = intent.getStringExtra("link");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView web = new WebView(this);
		web.loadUrl(link);
		// A height of 0 with weight 1 gives the WebView all the height the banner, added after it
		// with default wrap height, leaves over.
		layout.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		AdView adView = new AdView(this, AdSize.SMART_BANNER, intent.getStringExtra("adMobUID"));
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		setContentView(layout);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(intent.getStringExtra("analyticsUid"), 20, this);
		tracker.trackPageView("/articolo_" + intent.getStringExtra("titolo"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			tracker.trackPageView("/menu_Share");
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The shared text is just the page URL; if the intent had no "link" extra,
			// getStringExtra gave null here.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(sharingIntent, "Condividi via"));
			return true;
		case R.id.Search:
			// torna a CategoryTab, che apre la ricerca
			tracker.trackPageView("/menu_Search");
			// The result has to be set before finish so that it reaches the starting activity.
			setResult(RESULT_OK, new Intent().putExtra("result", "search"));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
