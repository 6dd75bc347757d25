/*
 * Builds a TabHost with one tab per entry of R.array.categories and a ViewPager whose pages are
 * list fragments of the apps for that category. TabsAdapter keeps both widgets in step: a tab
 * click moves the pager and a swipe selects the tab. Each tab's category string travels as a
 * fragment argument, and the fragment asks the shared DefaultAppHandler for its list.
 */
package com.dorvolia.defaultappmanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.dorvolia.defaultappmanager.adapters.CategoryDetailsListAdapter;
import com.dorvolia.defaultappmanager.common.BaseActivity;

import java.util.ArrayList;

/**
 * Shows one tab per category, with the pages in a ViewPager.
 */
public class FragmentTabsPager extends BaseActivity {
	private static final String CATEGORY = "category";
	protected TabHost mTabHost;
	protected ViewPager mViewPager;
	protected TabsAdapter mTabsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs_pager);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost taken from a layout needs setup() before any tab is added.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		setupTabs();
	}

	protected void setupTabs() {
		for (String category : getResources().getStringArray(R.array.categories)) {
			Bundle args = new Bundle();
			// The category text serves as tab tag, tab label and fragment argument alike.
			args.putString(CATEGORY, category);
			mTabsAdapter.addTab(mTabHost.newTabSpec(category).setIndicator(category), CategoryDetailsFragment.class, args);
		}
	}

	/**
	 * Public, static and with the default constructor, because Fragment.instantiate in
	 * TabsAdapter.getItem builds it by class name.
	 */
	public static class CategoryDetailsFragment extends ListFragment {

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// getItem always sets the arguments, so the category is present; it both selects the
			// apps and is handed to the list adapter.
			String category = getArguments().getString(CATEGORY);
			setListAdapter(new CategoryDetailsListAdapter(getActivity(), R.layout.category_detail_list_item, R.id.category_detail_list_item_appName,
					DAMApplication.getDefaultAppHandler().getAppsForFunction(category), category));
		}
	}

	public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		/**
		 * mClasses and mArgs are parallel lists: index n of each holds the class and arguments of
		 * tab n, which is also pager position n.
		 */
		private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
		private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

		public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// TabHost demands content for every tab, but the pages live in the ViewPager, so each
			// tab gets an empty placeholder view.
			tabSpec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(mContext);
				}
			});
			mClasses.add(clss);
			mArgs.add(args);
			mTabHost.addTab(tabSpec);
			// Tells the pager its count grew so the new page can be shown.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the pager's fragment manager holds no fragment for this position
			// yet; the new fragment gets that tab's Bundle as its arguments.
			return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
		}

		@Override
		public void onTabChanged(String tabId) {
			// Tab and page indices match. Setting the pager to the item it already shows does not
			// fire onPageSelected again, and the same holds for the tab, so the two listeners do
			// not loop.
			mViewPager.setCurrentItem(mTabHost.getCurrentTab());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mTabHost.setCurrentTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
