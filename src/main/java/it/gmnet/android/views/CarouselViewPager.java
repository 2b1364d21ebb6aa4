/*
 * Adds wrap-around stepping one page left or right. The page count comes from infAdapter, so
 * setInfAdapter must be called before either step method.
 */
package it.gmnet.android.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

// ViewPager che gira in tondo: dalla prima pagina a sinistra si va all'ultima e viceversa.
public class CarouselViewPager extends ViewPager {
	private PagerAdapter infAdapter;

	public CarouselViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfAdapter(PagerAdapter adapter) {
		infAdapter = adapter;
	}

	// una pagina a sinistra, dalla prima all'ultima.
	public void setLeftyItem() {
		int c = getCurrentItem();
		// With 3 pages, stepping left from 0 goes to 2.
		setCurrentItem(c > 0 ? c - 1 : infAdapter.getCount() - 1);
	}

	// una pagina a destra, dall'ultima alla prima.
	public void setRightyItem() {
		int c = getCurrentItem();
		// With 3 pages, stepping right from 2 goes to 0 and from 0 goes to 1.
		setCurrentItem(c + 1 < infAdapter.getCount() ? c + 1 : 0);
	}
}
