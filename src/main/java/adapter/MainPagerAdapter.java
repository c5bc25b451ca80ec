/*
 * Feeds a ViewPager from a fixed list of fragments: page n is fragments.get(n), and the page count
 * is the list size.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment, in list order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference. FragmentPagerAdapter calls getItem only for a page it has not yet
	 * created, so later edits to this list may not show.
	 */
	private ArrayList<Fragment> fragments;

	public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
