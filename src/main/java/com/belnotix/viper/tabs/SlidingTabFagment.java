/*
 * Hosts a swipeable pager of four fixed tabs with a tab strip above it. onCreate builds the list
 * of TabsModel entries, each pairing a page fragment with a title and an indicator color.
 * onViewCreated then hands that same list to both the pager adapter and the strip's colorizer, so
 * the list must exist before the view is set up, which the fragment lifecycle ensures.
 */
package com.belnotix.viper.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnotix.viper.R;
import com.belnotix.viper.ads.AdsFragment;
import com.belnotix.viper.community.CommunityFragment;
import com.belnotix.viper.gifts.GiftsFragment;
import com.belnotix.viper.mission.MissionFragment;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabFagment extends Fragment
{

	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private List<TabsModel> tabs;


	public SlidingTabFagment()
	{
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		tabs = new ArrayList<TabsModel>();
		tabs.add(new TabsModel(new AdsFragment(), "APPS & GAMES", R.color.green));
		tabs.add(new TabsModel(new MissionFragment(), "EVENTS", R.color.red));
		tabs.add(new TabsModel(new GiftsFragment(), "SHOP", R.color.blue));
		tabs.add(new TabsModel(new CommunityFragment(), "SOCIAL", R.color.green));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_pager, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Uses the child fragment manager because the pages are fragments nested inside this
		// fragment.
		TabsPagerAdapter mAdapter = new TabsPagerAdapter(getChildFragmentManager(), tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// With four tabs, a limit of four keeps every other page alive off screen, so pages are
		// not rebuilt when swiping between them.
		mViewPager.setOffscreenPageLimit(tabs.size());
		mViewPager.setAdapter(mAdapter);
		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setCustomTabView(R.layout.item_tab, R.id.tabTitle);
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position)
			{
				// The position indexes the same tabs list, so it returns the value given to that
				// TabsModel's constructor.
				return tabs.get(position).getIndicatorColor();
			}
		});
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setViewPager(mViewPager);

	}
}
