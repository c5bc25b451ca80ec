/*
 * Hosts two class pages in a ViewPager, with a RadioGroup acting as the tab bar. Page 0 is
 * DoClassFragment and page 1 is TeachingClassFragment. A tab check and a page swipe both end in
 * selectTab, which keeps the checked button, text colours and title in step. refreshDoClass lets
 * the host reload the first page, and setTitle is the only writer of the header text.
 */
package app.callback;

import adapter.MainPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.util.ArrayList;

public class MainTabsFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, android.view.View.OnClickListener {
	private ViewPager viewPager;
	private MainActivity mainActivity;
	private ArrayList<Fragment> fragments;
	private TextView titleView;
	private View rootView = null;
	/**
	 * Kept as fields so selectTab can read the class name and refreshDoClass can reach the first
	 * page.
	 */
	private DoClassFragment doClassFragment = null;
	private TeachingClassFragment teachClassFragment = null;
	private RadioGroup tabGroup;
	private RadioButton tabButton1;
	private RadioButton tabButton2;

	private void initViews() {
		tabGroup = (RadioGroup) rootView.findViewById(R.id.group);
		tabButton1 = (RadioButton) rootView.findViewById(R.id.radio_Button1);
		tabButton2 = (RadioButton) rootView.findViewById(R.id.radio_Button2);
		// Checked before the change listener is attached, so this does not move the pager. The
		// title is not set at this point.
		tabButton1.setChecked(true);
		titleView = (TextView) rootView.findViewById(R.id.title_tv);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		fragments = new ArrayList<Fragment>();
		doClassFragment = new DoClassFragment();
		teachClassFragment = new TeachingClassFragment();
		fragments.add(doClassFragment);
		fragments.add(teachClassFragment);
		viewPager.setOnPageChangeListener(this);
		// The pager uses the activity's support fragment manager, so the page fragments are
		// attached through the activity.
		viewPager.setAdapter(new MainPagerAdapter(
				getActivity().getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// A checked tab moves the pager. onPageSelected then calls selectTab again with
				// the same index, which only reapplies the state just set.
				if (checkId == R.id.radio_Button1) {
					viewPager.setCurrentItem(0);
					selectTab(0);
				} else if (checkId == R.id.radio_Button2) {
					viewPager.setCurrentItem(1);
					selectTab(1);
				}
			}
		});
	}

	/**
	 * Index 0 gives white text to the first tab and the theme colour to the second; index 1 does
	 * the reverse. Any other index changes nothing.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			tabButton1.setChecked(true);
			tabButton1.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			tabButton2.setTextColor(getActivity().getResources().getColor(
					R.color.theme_color));

			// The title stays unchanged while DoClassFragment has no class name yet (""), for
			// example before its first selfClassList reply. Page 1 always shows a fixed title.
			String title = doClassFragment.getClassName();
			if (!title.equals("")) {
				setTitle(title);
			}
		} else if (index == 1) {
			tabButton2.setChecked(true);
			tabButton1.setTextColor(getActivity().getResources().getColor(
					R.color.theme_color));
			tabButton2.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			setTitle("班级");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and pages are created once. Later calls return the same view without rebuilding
		// the pager.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_class, null);
			initViews();
		}
		return rootView;
	}

	public void refreshDoClass() {
		if (doClassFragment != null) {
			doClassFragment.reload();
		}
	}

	/**
	 * Both onAttach overloads assign the same field, so mainActivity is set whichever one the
	 * framework calls.
	 */
	@Override
	public void onAttach(Activity activity) {
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swipes arrive here. Calling setCurrentItem and selectTab keeps the radio tabs matched to
		// the page the user swiped to.
		viewPager.setCurrentItem(position);
		selectTab(position);

	}

	public void navigateTo(int index) {
		mainActivity.switchTab(index);
	}

	/**
	 * Requires initViews to have run, because titleView is null until then.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
