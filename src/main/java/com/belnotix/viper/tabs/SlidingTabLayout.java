package com.belnotix.viper.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, titled with the page title. A bar under the
 * selected tab follows the paging, in the colour the colorizer gives for that tab.
 */
public class SlidingTabLayout extends HorizontalScrollView
{

	/**
	 * Returns a colour resource id (not a colour value) for the tab at position.
	 */
	public interface TabColorizer
	{
		int getIndicatorColor(int position);
	}

	private int tabViewLayoutId;
	private int tabViewTextViewId;
	private boolean distributeEvenly;
	private TabColorizer colorizer;
	private final TabStrip strip;


	public SlidingTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Lets the strip take the full width, so evenly distributed tabs fill it.
		setFillViewport(true);
		strip = new TabStrip(context);
		addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabView(int layoutResId, int textViewId)
	{
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer)
	{
		colorizer = tabColorizer;
		strip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly)
	{
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * Builds the tabs from the pager's adapter, so the adapter must be set first.
	 */
	public void setViewPager(final ViewPager viewPager)
	{
		strip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
			((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
			if (distributeEvenly)
			{
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					viewPager.setCurrentItem(position);
				}
			});
			strip.addView(tab);
		}
		strip.moveTo(viewPager.getCurrentItem(), 0f);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			private int state = ViewPager.SCROLL_STATE_IDLE;

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels)
			{
				strip.moveTo(position, offset);
			}

			@Override
			public void onPageSelected(int position)
			{
				// While the pager scrolls, onPageScrolled moves the bar; a jump without scrolling
				// only reports the selection.
				if (state == ViewPager.SCROLL_STATE_IDLE)
				{
					strip.moveTo(position, 0f);
				}
			}

			@Override
			public void onPageScrollStateChanged(int newState)
			{
				state = newState;
			}
		});
	}


	/**
	 * Row of tab views that draws the indicator bar under the selected one.
	 */
	private class TabStrip extends LinearLayout
	{
		private final Paint paint = new Paint();
		private final int barHeight;
		private int selected;
		private float offset;

		TabStrip(Context context)
		{
			super(context);
			setWillNotDraw(false);
			barHeight = (int) (3 * getResources().getDisplayMetrics().density);
		}

		void moveTo(int position, float positionOffset)
		{
			selected = position;
			offset = positionOffset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if (getChildCount() == 0 || colorizer == null)
			{
				return;
			}
			View tab = getChildAt(selected);
			float left = tab.getLeft();
			float right = tab.getRight();
			// Between two pages the bar slides toward the next tab by the scroll offset.
			if (offset > 0f && selected < getChildCount() - 1)
			{
				View next = getChildAt(selected + 1);
				left += offset * (next.getLeft() - left);
				right += offset * (next.getRight() - right);
			}
			paint.setColor(ContextCompat.getColor(getContext(), colorizer.getIndicatorColor(selected)));
			canvas.drawRect(left, getHeight() - barHeight, right, getHeight(), paint);
		}
	}

}
