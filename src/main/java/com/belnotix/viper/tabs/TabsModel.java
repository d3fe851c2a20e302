/*
 * Holds one tab's page fragment and how its label looks: either a text title or an icon with an
 * optional icon color, plus an indicator color. Values are set at construction and only read
 * through getters.
 */
package com.belnotix.viper.tabs;

import android.support.v4.app.Fragment;

public class TabsModel
{
	
	private Fragment fragment;
	private String title;
	private String iconColor;

	private int icon;
	private int indicatorColor;
	


	public TabsModel(Fragment mFragment, int icon, int mIndicatorColor){
		this.fragment = mFragment;
		this.icon = icon;
		this.indicatorColor = mIndicatorColor;
	}
	
	
	/**
	 * Only this constructor sets the title; the other two leave it null, and this one leaves icon
	 * at 0 and iconColor null.
	 */
	public TabsModel(Fragment mFragment, String title, int mIndicatorColor){
		this.fragment = mFragment;
		this.title = title;
		this.indicatorColor = mIndicatorColor;
	}
	
	public TabsModel(Fragment mFragment, int icon, int mIndicatorColor, String iconColor){
		this.fragment = mFragment;
		this.icon = icon;
		this.indicatorColor = mIndicatorColor;
		this.iconColor = iconColor;
	}

	public String getTitle()
	{
		return title;
	}
	
	public String getIconColor()
	{
		return iconColor;
	}
	
	public int getIcon()
	{
		return icon;
	}

	public int getIndicatorColor()
	{
		return indicatorColor;
	}
	
	public Fragment getFragment()
	{
		return fragment;
	}

}
