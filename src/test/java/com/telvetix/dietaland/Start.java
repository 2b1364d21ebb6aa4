/*
 * Builds a plain-text picture of the home screen once all parses have settled: the tab texts, the
 * titles in each of the four pagers in order, and the banner text. The server is stopped in the
 * finally, so its port is freed even if startup fails.
 */
package com.telvetix.dietaland;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

// Starts the app as its users do, under Robolectric (its host here), against the content server of
// stubs/, and prints what the home screen shows. Run: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer();
		try {
			CategoryTab tab = Robolectric.buildActivity(CategoryTab.class).setup().get();
			CategoryTabTest.settle(tab);
			ViewGroup tabs = tab.findViewById(R.id.menu_tabs);
			StringBuilder shown = new StringBuilder("tabs: [logo]");
			// Starts at 1 because child 0 is the logo, already written as [logo]; the text of tab
			// i has id i + 100.
			for (int i = 1; i < tabs.getChildCount(); i++) {
				shown.append(" | ").append(((TextView) tab.findViewById(i + 100)).getText());
			}
			print(shown, "featured", tab.featuredFragments);
			print(shown, "other1", tab.otherFragments1);
			print(shown, "other2", tab.otherFragments2);
			print(shown, "other3", tab.otherFragments3);
			ViewGroup banner = tab.findViewById(R.id.admobhome);
			shown.append("\nbanner: ").append(((TextView) banner.getChildAt(0)).getText());
			System.out.println(shown);
		} finally {
			server.stop();
		}
	}

	private static void print(StringBuilder shown, String pager, Iterable<Fragment> pages) {
		shown.append('\n').append(pager).append(':');
		for (Fragment page : pages) {
			// Assumes every page is a Featured, so another fragment type would throw
			// ClassCastException.
			shown.append(" | ").append(((Featured) page).article.getTitolo());
		}
	}
}
