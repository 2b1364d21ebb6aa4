/*
 * Serves pager pages straight from a list held by reference, so the owner changes the pages by
 * editing that same list and then calling notifyDataSetChanged.
 */
package it.gmnet.android.views;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

// Adapter dei pager sulla lista di fragment che gli viene data: la lista puo' essere svuotata e
// riempita, e dopo notifyDataSetChanged il pager mostra i nuovi fragment.
public class CarouselPageAdapter extends FragmentStatePagerAdapter {
	private final List<Fragment> fragments;

	public CarouselPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions below getCount, so the position is always inside the
		// list.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	// ogni notifyDataSetChanged ricrea le pagine dalla lista.
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every old page is gone, so it drops them all and
		// calls getItem again; otherwise pages at unchanged positions would keep their old
		// fragments.
		return POSITION_NONE;
	}
}
