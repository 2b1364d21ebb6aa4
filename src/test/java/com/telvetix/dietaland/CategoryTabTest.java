/*
 * Robolectric tests that drive CategoryTab against a local content server shared by the whole
 * class. They cover the home screen, tabs, search, sharing, opening an article, the carousel,
 * resuming and errors. Parsing runs on real threads, so settle waits on each ParserThread and then
 * runs the main looper, repeating while the handlers start new parses. Each test expects the
 * server to be up when it starts; the one that stops it starts a fresh one in its finally.
 */
package com.telvetix.dietaland;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import it.gmnet.android.parser.ParserThread;
import it.gmnet.android.views.CarouselPageAdapter;
import it.gmnet.android.views.CarouselViewPager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryTabTest {
	static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binds the fixed port, so construction fails if that port is already taken.
		server = new ContentServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	// runs the main looper until the parses that the handlers start one after another are done
	static void settle(CategoryTab tab) throws InterruptedException {
		ParserThread t;
		do {
			t = tab.parserThread;
			// Waits at most 10 seconds; the handler's message sits in the main looper's queue,
			// which runs only when idled.
			t.join(10000);
			shadowOf(getMainLooper()).idle();
		} while (tab.parserThread != t);
	}

	static CategoryTab home() throws InterruptedException {
		// setup takes the activity through create and resume and makes it visible, which starts
		// the first parse.
		CategoryTab tab = Robolectric.buildActivity(CategoryTab.class).setup().get();
		settle(tab);
		return tab;
	}

	// the titles of the pager's pages; the current one must be on screen
	static List<String> titles(CarouselViewPager pager) {
		CarouselPageAdapter adapter = (CarouselPageAdapter) pager.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Reads the pages straight from the adapter and assumes every one is a Featured.
			titles.add(((Featured) adapter.getItem(i)).article.getTitolo());
		}
		if (!titles.isEmpty()) {
			// The current page's view must be a direct child of the pager, proving it was attached
			// and not just listed.
			assertSame(pager, adapter.getItem(pager.getCurrentItem()).getView().getParent());
		}
		return titles;
	}

	static void select(Activity activity, int id) {
		// Builds the activity's real menu from its XML and then selects an item by id, as a tap
		// would.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	static AlertDialog assertErrorDialog() {
		// Returns the dialog so that a test can press its buttons.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertTrue(shadowOf(error).getMessage().toString().startsWith("Non è stato possibile"));
		return error;
	}

	@Test
	public void withoutNetworkOnlyTheErrorDialogShowsAndOkCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, only the error dialog may appear; pressing OK must finish the
		// activity.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		CategoryTab tab = Robolectric.buildActivity(CategoryTab.class).setup().get();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertErrorDialog().getButton(BUTTON_POSITIVE).performClick();
		// The click's effect runs only when the main looper is idled.
		shadowOf(getMainLooper()).idle();
		assertTrue(tab.isFinishing());
	}

	@Test
	public void homeShowsTabsBannerAndArticlesDealtInTurnThenHelpOnce() throws Exception {
		CategoryTab tab = home();
		ViewGroup tabs = tab.findViewById(R.id.menu_tabs);
		// The logo is child 0 and the text of the tab at child i has id 100 + i, so 102 is the
		// second text tab.
		assertEquals(4, tabs.getChildCount());
		assertEquals("Pranzo", ((TextView) tab.findViewById(102)).getText().toString());
		// The AdView shows "banner " plus its ad unit id as text, so this checks which id reached
		// it.
		assertEquals("banner a14dietaland",
				((TextView) ((ViewGroup) tab.findViewById(R.id.admobhome)).getChildAt(0)).getText());
		assertEquals(asList("Colazione proteica", "Insalata di farro", "Pesce al forno"), titles(tab.featuredPager));
		assertEquals(asList("Pane integrale", "Pasta e legumi", "Cena leggera"), titles(tab.otherPager1));
		assertEquals(asList("Spremuta d'arancia", "Pranzo in ufficio"), titles(tab.otherPager2));
		assertEquals(asList("Porridge leggero", "Zuppa di verdure"), titles(tab.otherPager3));
		// The first home screen also shows a dialog whose text begins "Fai scorrere".
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Fai scorrere"));

		// the logo, fetched at the tab's size (a quarter and an eighth of the screen's width)
		ImageView logo = (ImageView) tabs.getChildAt(0);
		// The logo is set from a DrawableManager thread, so this polls up to 100 times at 50 ms,
		// idling the looper so that the posted update runs.
		for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		int width = tab.getResources().getDisplayMetrics().widthPixels;
		// The server paints a picture exactly w by h, so the drawable's size shows what the tab
		// asked for; a 480-pixel screen gives 120 by 60.
		assertEquals(width / 4, logo.getDrawable().getIntrinsicWidth());
		assertEquals(width / 8, logo.getDrawable().getIntrinsicHeight());

		home();
		// A second start shows the progress dialog last instead of the help text, so the help
		// appears only once.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void tabsSwitchCategoryAndTheLogoGoesHome() throws Exception {
		CategoryTab tab = home();
		// Clicking the view with id 2 chooses that category and starts a parse; clicking the logo,
		// id 0, must undo the bold text and hide view 1002 again.
		tab.findViewById(2).performClick();
		settle(tab);
		assertEquals(Typeface.BOLD, ((TextView) tab.findViewById(102)).getTypefaceStyle());
		assertEquals(ImageView.VISIBLE, tab.findViewById(1002).getVisibility());
		assertEquals(asList("Insalata di farro"), titles(tab.featuredPager));
		assertEquals(asList("Pasta e legumi"), titles(tab.otherPager1));

		tab.findViewById(0).performClick();
		settle(tab);
		assertEquals(Typeface.NORMAL, ((TextView) tab.findViewById(102)).getTypefaceStyle());
		assertEquals(ImageView.GONE, tab.findViewById(1002).getVisibility());
		assertEquals(3, titles(tab.featuredPager).size());
	}

	@Test
	public void searchRefillsThePagersAndNothingFoundOnlyToasts() throws Exception {
		CategoryTab tab = home();
		select(tab, R.id.Search);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(R.id.search_edit)).setText("PESCE al");
		search.getButton(BUTTON_POSITIVE).performClick();
		settle(tab);
		assertEquals(asList("Pesce al forno"), titles(tab.featuredPager));
		assertEquals(asList(), titles(tab.otherPager1));

		// doSearch is called directly, skipping the dialog; for no match the server sends only an
		// article with searchok false, and the tab must toast and keep its previous pages.
		tab.doSearch("gelato");
		settle(tab);
		assertEquals("La ricerca non ha prodotto risultati!", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("Pesce al forno"), titles(tab.featuredPager));
	}

	@Test
	public void shareOffersTheShareTextInAChooser() throws Exception {
		CategoryTab tab = home();
		select(tab, R.id.share);
		Intent chooser = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		// The share text must end with the app's package name after pname:.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pname:com.telvetix.dietaland"));
	}

	@Test
	public void anArticleOpensToReadAndItsSearchComesBackToTheSearchDialog() throws Exception {
		CategoryTab tab = home();
		Fragment page = tab.featuredFragments.get(1);
		((ViewGroup) page.getView()).getChildAt(0).performClick();
		// The intent the tab started for result is used to build the ArticleActivity, just as the
		// system would.
		Intent open = shadowOf(tab).getNextStartedActivityForResult().intent;
		ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
		// The content view's first child is the LinearLayout built in onCreate, and its first
		// child is the WebView.
		ViewGroup layout = (ViewGroup) ((ViewGroup) article.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(tab.getString(R.string.basepath) + "page?id=5", shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());

		select(article, R.id.Search);
		assertTrue(article.isFinishing());
		// Hands the article's result back to the tab; the "search" result must make the tab open
		// the search dialog.
		shadowOf(tab).receiveResult(open, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.search_edit));
	}

	@Test
	public void theCarouselWrapsRoundBothWaysAndItsTimerEndsWithTheScreen() throws Exception {
		ActivityController<CategoryTab> controller = Robolectric.buildActivity(CategoryTab.class).setup();
		CategoryTab tab = controller.get();
		settle(tab);
		CarouselViewPager pager = tab.featuredPager;
		pager.setLeftyItem();
		// With three featured pages, left from 0 wraps to 2 and right from 2 wraps to 0.
		assertEquals(2, pager.getCurrentItem());
		pager.setRightyItem();
		assertEquals(0, pager.getCurrentItem());
		pager.setRightyItem();
		assertEquals(1, pager.getCurrentItem());

		// a cancelled timer takes no more tasks
		controller.pause().stop().destroy();
		// Timer.schedule throws IllegalStateException once the Timer is cancelled, which proves
		// that destroy cancelled tab.timer.
		assertThrows(IllegalStateException.class, () -> tab.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void comingBackShowsFirstPagesAndReloadsTheCategory() throws Exception {
		ActivityController<CategoryTab> controller = Robolectric.buildActivity(CategoryTab.class).setup();
		CategoryTab tab = controller.get();
		settle(tab);
		// After choosing category 3 and moving a pager, pause and resume must put the pager back
		// on page 0 and start a new parse, which reloads that category's single featured article.
		tab.findViewById(3).performClick();
		settle(tab);
		tab.otherPager1.setCurrentItem(1);
		ParserThread before = tab.parserThread;
		controller.pause().resume();
		assertEquals(0, tab.otherPager1.getCurrentItem());
		// Comparing the thread objects shows that resume started a parse of its own.
		assertTrue(before != tab.parserThread);
		settle(tab);
		assertEquals(asList("Pesce al forno"), titles(tab.featuredPager));
	}

	@Test
	public void aServerDownOrBadXmlShowsTheErrorDialog() throws Exception {
		CategoryTab tab = home();
		// With the shared server stopped, the category click fails to connect; the next server
		// answers every path with truncated XML so that parsing fails. Both cases must show the
		// error dialog.
		server.stop();
		HttpServer bad = null;
		try {
			tab.findViewById(1).performClick();
			settle(tab);
			assertErrorDialog();

			// Uses the same port that server.stop just freed.
			bad = HttpServer.create(new InetSocketAddress("localhost", ContentServer.PORT), 0);
			bad.createContext("/", exchange -> {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("<articles><article>".getBytes());
				exchange.close();
			});
			bad.start();
			home();
			assertErrorDialog();
		} finally {
			if (bad != null) {
				bad.stop(0);
			}
			// The shared server is restarted even when an assertion fails, so later tests and
			// @AfterClass find one running.
			server = new ContentServer();
		}
	}
}
