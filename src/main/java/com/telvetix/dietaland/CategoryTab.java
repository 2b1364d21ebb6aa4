/*
 * Checks for a network connection, downloads a category menu on a background ParserThread, and
 * turns it into a row of tabs. It then downloads the articles of the selected tab and spreads them
 * over four carousel pagers: one for featured items and three for the rest. Results come back
 * through MenuHandler and CategoryHandler, which run on the main thread: the menu result leads to
 * setMenu and then setPageCategory, and the category result leads to setPageAdapterArticle. Tab
 * clicks, onResume and searches start the same category download again. The firstRun and menuOk
 * flags record whether the pagers, adapters and animation timer exist yet. After the first load, a
 * daemon Timer sends ticks to AnimateHandler, which moves one pager per tick in rotation.
 */
package com.telvetix.dietaland;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.gmnet.android.parser.Article;
import it.gmnet.android.parser.ArticleParser;
import it.gmnet.android.parser.ParserThread;
import it.gmnet.android.views.CarouselPageAdapter;
import it.gmnet.android.views.CarouselViewPager;
import it.gmnet.android.views.DrawableManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class CategoryTab extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Fragment lists behind the four carousels. They are created once in onCreate, then cleared
	 * and refilled in place on each category load, so the adapters built from them on the first
	 * load keep using the same list objects.
	 */
	List<Fragment> featuredFragments, otherFragments1, otherFragments2,
			otherFragments3;
	CarouselPageAdapter featuredPagerAdapter, otherPagerAdapter1,
			otherPagerAdapter2, otherPagerAdapter3;
	CarouselViewPager featuredPager, otherPager1, otherPager2, otherPager3;

	// altri oggetti
	ProgressDialog progressDialog;
	Activity thisActivity = this;

	// categorie del menu.
	ArrayList<Article> cat;
	/**
	 * Index into cat of the selected tab, starting at 0. Index 0 is the home entry, which loads
	 * the category URL without a "&c=" filter and has no text or arrow views to highlight.
	 */
	int currentCat;
	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog.
	 */
	static final int PROGRESS_DIALOG = 1;
	static final int ERROR_CONNECTION = 0;
	static final int SEARCH_DIALOG = 2;
	static final int HELP_DIALOG = 3;
	// vedo se elementi del menu esistono. true se essite.
	boolean menuOk;
	/**
	 * True until the first article list arrives. It decides whether setPageAdapterArticle must
	 * find the pagers, build the adapters and start the timer, or only notify adapters that
	 * already exist.
	 */
	boolean firstRun;
	GoogleAnalyticsTracker tracker;
	String analyticsUid;

	Intent intent;
	// Immagini
	DrawableManager draw;
	// Parser della pagina attuale.
	ParserThread parserThread;

	// metrics height/width comodo.
	DisplayMetrics metrics;
	String pkg;

	private AdView adView;
	String adMobUID;

	// animate Pager thread
	AnimatePagerTimer animatePagerThread;
	AnimateHandler animateHandler;
	/**
	 * Stays null until the first article load schedules it, which is why onDestroy checks it.
	 */
	Timer timer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// inizializzo draw.
		draw = new DrawableManager();
		// vedo se esiste connettivita'.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

		// Work continues only when an active network is connected. Otherwise the error dialog is
		// shown, and its OK button closes the activity.
		if ((netInfo != null) && (netInfo.getState() == NetworkInfo.State.CONNECTED)) {
			// Screen metrics must be filled before the menu result arrives, because setMenu sizes
			// every tab from widthPixels.
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// parso il menu

			ArticleParser pa = new ArticleParser();

			String menuURL = getString(R.string.basepath) + getString(R.string.parsemenu);
			pa.setXmlUrl(menuURL);

			// passo all'handler del menu il parser che lo popola.
			Handler h = new MenuHandler(pa);
			// passo le info al thread
			menuOk = false;
			firstRun = true;

			// The parser runs off the main thread and reports through h. Handler h was created
			// here on the main thread, so MenuHandler.handleMessage also runs on the main thread
			// and may touch views.
			parserThread = new ParserThread(h, pa);
			parserThread.start();
			showDialog(PROGRESS_DIALOG);
			
			tracker = GoogleAnalyticsTracker.getInstance();
			
			// The lists must exist before any category result reaches setPageAdapterArticle, which
			// clears and fills them.
			featuredFragments = new Vector<Fragment>();
			otherFragments1 = new Vector<Fragment>();
			otherFragments2 = new Vector<Fragment>();
			otherFragments3 = new Vector<Fragment>();

		} else {
			showDialog(ERROR_CONNECTION);
		}
	}
	/**
	 * When the user comes back, all four pagers return to their first item and the current tab is
	 * downloaded again. menuOk guards this, because on the first resume the pagers have not been
	 * looked up yet.
	 */
	protected void onResume() {
		super.onResume();
		if (menuOk){
			featuredPager.setCurrentItem(0);
			otherPager1.setCurrentItem(0);
			otherPager2.setCurrentItem(0);
			otherPager3.setCurrentItem(0);
			setPageCategory();
		}

		
	}

	/**
	 * The first entry of arList is the home tab and also carries the ad unit id and the analytics
	 * id, so the list must not be empty. Each tab is a quarter of the screen wide and an eighth
	 * high. For example, with widthPixels 480 a tab is 120x60 and its arrow is 20x16. A tab's
	 * container gets id x, its text gets x+100 and its arrow gets x+1000, and onClick finds views
	 * through this scheme.
	 */
	public void setMenu(ArrayList<Article> arList) {
		// ricordarsi di controllare i for.
		cat = arList;
		adMobUID = cat.get(0).getAdmob();
		
		adView = new AdView(this, AdSize.SMART_BANNER, adMobUID);
		LinearLayout layout = (LinearLayout) findViewById(R.id.admobhome);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		
		analyticsUid = cat.get(0).getAnalytics();
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(analyticsUid, 20, this);
		
		
		LinearLayout lo = (LinearLayout) findViewById(R.id.menu_tabs);
		for (int x = 0; x < cat.size(); x++) {
			if (x == 0) {
				ImageView thumbnail = new ImageView(this);
				thumbnail.setLayoutParams(new android.view.ViewGroup.LayoutParams(
						(metrics.widthPixels / 4), (metrics.widthPixels / 8)));
				// Width and height are added with "&", so the photo URL is expected to already
				// have a query part. The image is fetched on another thread into the thumbnail.
				draw.fetchDrawableOnThread(cat.get(0).getPhoto() + "&w="
						+ (metrics.widthPixels / 4) + "&h="
						+ (metrics.widthPixels / 8), thumbnail);
				lo.addView(thumbnail);
				thumbnail.setId(x);
				thumbnail.setOnClickListener(this);
			} else {
				FrameLayout framelayout = new FrameLayout(this);
				framelayout
						.setLayoutParams(new android.view.ViewGroup.LayoutParams(
								(metrics.widthPixels / 4), (metrics.widthPixels / 8)));
				TextView tv = new TextView(this);
				tv.setText(cat.get(x).getTitolo());
				// Color.parseColor throws IllegalArgumentException for a colour string it cannot
				// read, so the background and color fields must hold valid colour strings.
				tv.setBackgroundColor(Color.parseColor(cat.get(x).getBackground()));
				tv.setTextColor(Color.parseColor(cat.get(x).getColor()));
				tv.setGravity(Gravity.CENTER);
				tv.setId(x + 100);
				android.view.ViewGroup.LayoutParams layTextParams = new android.view.ViewGroup.LayoutParams(
						(metrics.widthPixels / 4), (metrics.widthPixels / 8));
				framelayout.addView(tv, layTextParams);
				ImageView is = new ImageView(this);
				android.widget.FrameLayout.LayoutParams frameparam = new android.widget.FrameLayout.LayoutParams(
						(metrics.widthPixels / 24), (metrics.widthPixels / 30));
				frameparam.setMargins(0, 0, 0, 0);
				frameparam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				is.setLayoutParams(frameparam);
				is.setImageResource(R.drawable.arrow);
				// The arrow stays hidden until onClick marks this tab as selected.
				is.setVisibility(ImageView.GONE);
				is.setId(x + 1000);
				framelayout.addView(is);
				framelayout.setId(x);
				framelayout.setOnClickListener(this);
				lo.addView(framelayout);
			}
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Builds the category URL, adding "&c=" and the menu id only for tabs other than 0. For
	 * example, currentCat 2 adds the menuid of cat[2]. It then starts a new parser whose result
	 * goes to CategoryHandler. cat must already be set by setMenu.
	 */
	public void setPageCategory() {
		// parso la categoria richiesta
		ArticleParser pa = new ArticleParser();
		String urlCat = getString(R.string.basepath)
				+ getString(R.string.parse_category);
		if (currentCat != 0) {
			urlCat += "&c=" + cat.get(currentCat).getMenuid();
		}
		Log.v("ArticleParser", urlCat);
		pa.setXmlUrl(urlCat);
		// passo all'handler del menu il parser che lo popola.
		Handler h = new CategoryHandler(pa);
		// passo le info al thread
		parserThread = new ParserThread(h, pa);
		parserThread.start();
		showDialog(PROGRESS_DIALOG);

	}

	// ciclo e costruisco la pagina.
	public void setPageAdapterArticle(ArrayList<Article> articleList) {
		// The first article's isSearchOK decides the case. If it is false, a toast is shown and
		// the pagers keep their current content.
		if (articleList.get(0).isSearchOK()) {
			ArrayList<Article> otherArticleList = new ArrayList<Article>();
			// clean the list
			for (int y = otherFragments1.size() - 1; y >= 0; y--) {
				otherFragments1.remove(y);
			}
			for (int y = otherFragments2.size() - 1; y >= 0; y--) {
				otherFragments2.remove(y);
			}
			for (int y = otherFragments3.size() - 1; y >= 0; y--) {
				otherFragments3.remove(y);
			}

			for (int y = featuredFragments.size() - 1; y >= 0; y--) {
				featuredFragments.remove(y);
			}
			
			for (Article a : articleList) {
				if (a.getTipo().equals("featured")) {
					featuredFragments.add(new Featured(a, draw, adMobUID, analyticsUid,
							isTablet(), false, true));
					// On later loads the featured adapter is notified after each add. On the first
					// load no adapter exists yet.
					if (!firstRun) {
						featuredPagerAdapter.notifyDataSetChanged();
					}
				} else {
					otherArticleList.add(a);
				}
			}
			// popolo other: gli articoli vengono distribuiti a turno sui 3 pager
			int otherLen = otherArticleList.size();
			// Non-featured articles are dealt out in turn. Index m goes to list m%3+1, so with 7
			// articles list 1 gets 0, 3 and 6, list 2 gets 1 and 4, and list 3 gets 2 and 5.
			for (int m = 0; m < otherLen; m++) {
				switch (m % 3) {
				case 0:
					otherFragments1.add(new Featured(otherArticleList.get(m), draw,
							adMobUID, analyticsUid, isTablet(), true, false));
					break;
				case 1:
					otherFragments2.add(new Featured(otherArticleList.get(m), draw,
							adMobUID, analyticsUid, isTablet(), false, false));

					break;
				case 2:
					otherFragments3.add(new Featured(otherArticleList.get(m), draw,
							adMobUID, analyticsUid, isTablet(), true, false));

					break;
				}
			}

			// First load only: finds the four pagers in the layout, links each to its adapter, and
			// makes this activity their page-change listener so onPageScrollStateChanged can
			// restart the timer.
			if (firstRun) {
				// creo un pagerAdapter.
				featuredPagerAdapter = new CarouselPageAdapter(
						super.getSupportFragmentManager(), featuredFragments);
				featuredPager = (CarouselViewPager) super
						.findViewById(R.id.featured);
				featuredPager.setInfAdapter(featuredPagerAdapter);
				featuredPager.setAdapter(featuredPagerAdapter);
				featuredPager.setOnPageChangeListener(this);

				otherPagerAdapter1 = new CarouselPageAdapter(
						super.getSupportFragmentManager(), otherFragments1);
				otherPager1 = (CarouselViewPager) super.findViewById(R.id.other1);
				otherPager1.setInfAdapter(otherPagerAdapter1);
				otherPager1.setAdapter(otherPagerAdapter1);
				otherPager1.setOnPageChangeListener(this);

				otherPagerAdapter2 = new CarouselPageAdapter(
						super.getSupportFragmentManager(), otherFragments2);
				otherPager2 = (CarouselViewPager) super.findViewById(R.id.other2);
				otherPager2.setInfAdapter(otherPagerAdapter2);
				otherPager2.setAdapter(otherPagerAdapter2);
				otherPager2.setOnPageChangeListener(this);

				otherPagerAdapter3 = new CarouselPageAdapter(
						super.getSupportFragmentManager(), otherFragments3);
				otherPager3 = (CarouselViewPager) super.findViewById(R.id.other3);
				otherPager3.setInfAdapter(otherPagerAdapter3);
				otherPager3.setAdapter(otherPagerAdapter3);
				otherPager3.setOnPageChangeListener(this);

				featuredPagerAdapter.notifyDataSetChanged();
				otherPagerAdapter1.notifyDataSetChanged();
				otherPagerAdapter2.notifyDataSetChanged();
				otherPagerAdapter3.notifyDataSetChanged();

				// ANIMATE F AND O
				animateHandler = new AnimateHandler();
				// Daemon timer: the first tick comes after 5 s, then one every 10 s. Ticks arrive
				// on the timer thread and are passed on through animateHandler, so pager changes
				// happen on the main thread.
				timer = new Timer(true);
				timer.schedule(new AnimatePagerTimer(animateHandler),5000, 10000);

				// only for the first loop.
				firstRun = false;
				// From here on, onResume resets the pagers and reloads the category.
				menuOk = true;

				// let's show the help dialog.
				Resources res = getResources();
				// The help dialog appears once per install. The "firstTime" flag lives in a
				// private preferences file named after the app slug, and it is committed as false
				// before the dialog is shown.
				SharedPreferences settings = getSharedPreferences(
						res.getString(R.string.app_name_slug), MODE_PRIVATE);
				boolean firstTime = settings.getBoolean("firstTime", true);
				if (firstTime == true) {
					SharedPreferences.Editor editor = settings.edit();

					editor.putBoolean("firstTime", false);

					editor.commit();
					showDialog(HELP_DIALOG);
				}
			} else {
				// Later loads: the lists are already refilled, so the adapters only need to be
				// notified.
				featuredPagerAdapter.notifyDataSetChanged();
				otherPagerAdapter1.notifyDataSetChanged();
				otherPagerAdapter2.notifyDataSetChanged();
				otherPagerAdapter3.notifyDataSetChanged();
				Log.v("PAGE ADAPTER", featuredPagerAdapter.getCount()
						+ " dovrebbe essere 3");
			}
		} else {
			// RICERCA FALLITA
			CharSequence text = "La ricerca non ha prodotto risultati!";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), text,
					duration);
			toast.show();
		}
	}

	// return if device is a tablet.
	private boolean isTablet() {
		// Masks screenLayout with SIZE_MASK and checks for the large or xlarge buckets. Either one
		// counts as a tablet, and the result is passed to every Featured fragment.
		boolean xlarge = ((getApplicationContext().getResources()
				.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		if (large) {
			Log.v("SCREEN SIZE", "LARGE");
		}
		if (xlarge) {
			Log.v("SCREEN SIZE", "XLARGE");
		}
		if (!large && !xlarge) {
			Log.v("SCREEN SIZE", "NORMAL OR SMALL");
		}
		return (xlarge || large);
	}

	/**
	 * Managed dialogs are created once per id and reused by showDialog after that. So
	 * progressDialog keeps pointing at the first ProgressDialog, and that is the one the handlers
	 * cancel.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = ProgressDialog.show(this, "", "Caricamento in corso...");
			dialog = progressDialog;
			break;
		case ERROR_CONNECTION:
			// pop up perche' non riesco a parsare l'XML
			AlertDialog.Builder messageErrorXML = new AlertDialog.Builder(this);
			messageErrorXML
					.setMessage(
							"Non è stato possibile reperire le informazioni da internet, verificare se il dispositivo è collegato e riprovare ")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Without data the screen has nothing to show, so the activity is
							// closed.
							CategoryTab.this.finish();
						}
					});
			dialog = messageErrorXML.create();
			break;
		case SEARCH_DIALOG:
			// searchView is final so that the OK listener can read the typed text when the button
			// is clicked.
			final View searchView = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_text_entry, null);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.alert_dialog_text_entry)
					.setView(searchView)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked OK */

									EditText es = (EditText) searchView
											.findViewById(R.id.search_edit);
									doSearch(es.getText().toString());
								}
							})
					.setNegativeButton(R.string.alert_dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked cancel */
								}
							}).create();

			break;
		case HELP_DIALOG:
			// pop up di aiuto
			AlertDialog.Builder help_builder = new AlertDialog.Builder(this);
			help_builder
					.setMessage(
							"Fai scorrere il dito sopra gli articoli per vederne altri, tocca l'articolo per leggere")
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			dialog = help_builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * When a started activity returns RESULT_OK with the extra "result" set to "search", the
	 * search dialog opens here.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle res = data.getExtras();
			String result = res.getString("result");
			if (result.equals("search")) {
				// deve aprire scheda di ricerca
				showDialog(SEARCH_DIALOG);
			}
		}
	}

	// effettua la query della ricerca
	protected void doSearch(String search) {
		// Uses the same category URL with a "searchq" parameter and no "&c=" filter. The term is
		// URL-encoded, so "pasta light" becomes "pasta+light". The result goes through
		// CategoryHandler like a tab load, and currentCat stays unchanged. Every Java platform
		// must support UTF-8, so the catch only logs.
		try {
			ArticleParser pa = new ArticleParser();
			String urlCat = getString(R.string.basepath)
					+ getString(R.string.parse_category);
			urlCat += "&searchq="
					+ URLEncoder
							.encode(search, "UTF-8");
			Log.v("ArticleParser", urlCat);
			pa.setXmlUrl(urlCat);
			Handler h = new CategoryHandler(pa);
			parserThread = new ParserThread(h, pa);
			parserThread.start();
			showDialog(PROGRESS_DIALOG);
		} catch (UnsupportedEncodingException ex) {
			Log.v("ArticleParser", ex.toString());
		}
	}

	/**
	 * The clicked view's id is its tab index. The previous tab's text (index+100) goes back to
	 * normal and its arrow (index+1000) is hidden, then the new tab is bolded and its arrow shown.
	 * For example, going from tab 2 to tab 3 resets views 102 and 1002 and highlights 103 and
	 * 1003.
	 */
	public void onClick(View v) {
		// e' cliccato il menu.
		// cat ha gi la query da fare memorizzata
		if (currentCat != 0) {
			TextView tv1 = (TextView) findViewById(currentCat + 100);
			ImageView iv1 = (ImageView) findViewById(currentCat + 1000);
			tv1.setTypeface(null, Typeface.NORMAL);
			iv1.setVisibility(ImageView.GONE);
		}
		if (v.getId() != 0) {
			TextView tv2 = (TextView) findViewById(v.getId() + 100);
			ImageView iv2 = (ImageView) findViewById(v.getId() + 1000);
			tv2.setTypeface(null, Typeface.BOLD);
			iv2.setVisibility(ImageView.VISIBLE);
		}
		currentCat = v.getId();
		if(currentCat!=0){
			// Page views are recorded under the tab title, or "home" for tab 0.
			tracker.trackPageView("/tab_menu_" + cat.get(currentCat).getTitolo());
		}else{
			tracker.trackPageView("/tab_menu_home");
		}
		setPageCategory();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean showed = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.share:
			tracker.trackPageView("/menu_Share");
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The shared text is a store search link for this app's package name.
			String shareBody = "http://play.google.com/store/search?q=pname:market://search?q=pname:"
					+ getPackageName();
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Condividi via"));
			break;
		case R.id.Search:
			// open search box.
			tracker.trackPageView("/menu_Search");
			showDialog(SEARCH_DIALOG);
			break;
		default:
			showed = super.onOptionsItemSelected(item);
		}

		return showed;
	}

	// class parser for category or menu.
	private class MenuHandler extends Handler {
		/**
		 * The same parser instance was given to ParserThread, so once the success message arrives
		 * getParsedData holds the result.
		 */
		ArticleParser handlerParser;

		public MenuHandler(ArticleParser aP) {
			this.handlerParser = aP;
			Log.v("ArticleParser", "XML URL from articleParser" + handlerParser.getXmlUrl());
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Success is recognised by the status text the parser thread puts under "message". Any
			// other text counts as an error.
			if (b.getString("message") == "xml and data Parsed") {
				// setMenu must run before setPageCategory. It stores cat, which holds the tab menu
				// ids, and the ad and analytics ids that every Featured fragment needs.
				// setPageCategory then shows the progress dialog again for the second download.
				setMenu(handlerParser.getParsedData());
				// fermo la dialog
				progressDialog.cancel();
				// ora lo posso richiamare perche' e' tutto pronto.
				setPageCategory();

			} else {
				if (tracker != null) {
					tracker.trackEvent("ERROR", "Categorytab parse menu", b.getString("message"),
							0);
				}
				showDialog(ERROR_CONNECTION);

			}
		}
	}

	// class parser for category or menu.
	private class CategoryHandler extends Handler {
		ArticleParser handlerParser;

		public CategoryHandler(ArticleParser aP) {
			this.handlerParser = aP;
			Log.v("ArticleParser", "XML URL from articleParser" + handlerParser.getXmlUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (b.getString("message") == "xml and data Parsed") {

				// The parsed list goes to setPageAdapterArticle before the progress dialog is
				// cancelled.
				ArrayList<Article> artList = handlerParser.getParsedData();
				setPageAdapterArticle(artList);
				// fermo la dialog

					progressDialog.cancel();
				
			} else {
				tracker.trackEvent("ERROR", "Categorytab parse category", b.getString("message"),
						0);
				showDialog(ERROR_CONNECTION);
			}
		}
	}

	// trascinando un pager si riprogramma l'animazione automatica
	public void onPageScrollStateChanged(int state) {
		// When the user starts dragging any pager, auto-animation stops and restarts with a 10 s
		// delay. A cancelled Timer cannot take new tasks, so a new Timer is made. purge drops the
		// cancelled tasks.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			Log.v("VIEWPAGER", "DRAGGING");
			timer.cancel();
			timer.purge();
			timer = new Timer(true);
			timer.schedule(new AnimatePagerTimer(animateHandler), 10000,
					10000);
		}

	}
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	public void onPageSelected(int position) {


	}
	
	
	private class AnimatePagerTimer extends TimerTask {
		// utility per gli handler, l'oggetto che fa il lavoro e' l'handler qie
		// e' passato quando chiamo il Timer
		private Handler handler;

		public AnimatePagerTimer(Handler h) {
			this.handler = h;
		}

		@Override
		public void run() {
			// Runs on the timer's background thread. It only sends a message, and AnimateHandler
			// does the pager work on the thread it was created on.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", "it's time to animate");
			msg.setData(b);
			handler.sendMessage(msg);

		}

	}
	private class AnimateHandler extends Handler {
		/**
		 * Rotates 0 to 3, moving one pager per tick. The featured pager and other2 get
		 * setLeftyItem, while other1 and other3 get setRightyItem. With a 10 s period, each pager
		 * moves every 40 s.
		 */
		int nextPager = 0;

		public AnimateHandler() {
		}

		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (b.getString("message") == "it's time to animate") {
				Log.v("animate", "notify");
				switch (nextPager) {
				case 0:
					featuredPager.setLeftyItem();
					nextPager++;
					break;
				case 1:
					otherPager1.setRightyItem();
					nextPager++;
					break;
				case 2:
					otherPager2.setLeftyItem();
					nextPager++;
					break;
				case 3:
					otherPager3.setRightyItem();
					nextPager = 0;
					break;
				}
			}

		}
	}
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // tracker is null when onCreate found no network.
        if (tracker != null) {
            tracker.stopSession();
        }
        // The animation timer is set only after the first page load.
        if (timer != null) {
            timer.cancel();
        }
    }

}
