package com.belnotix.viper.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per TabsModel, in list order: the tab's fragment, titled with the tab's title.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter
{

	private List<TabsModel> tabs;


	public TabsPagerAdapter(FragmentManager fm, List<TabsModel> tabs)
	{
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int i)
	{
		return tabs.get(i).getFragment();
	}

	@Override
	public int getCount()
	{
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return tabs.get(position).getTitle();
	}

}
