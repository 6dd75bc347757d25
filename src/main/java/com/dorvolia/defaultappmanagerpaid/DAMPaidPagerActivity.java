package com.dorvolia.defaultappmanagerpaid;

import com.dorvolia.defaultappmanager.FragmentTabsPager;
import com.dorvolia.defaultappmanager.uninstaller.UninstallerActivity;

/**
 * Tabs pager which adds an uninstaller tab to the default tabs.
 */
public class DAMPaidPagerActivity extends FragmentTabsPager {

	@Override
	protected void setupTabs() {
		
		// Calling super first places the uninstaller tab after the default tabs. The same string
		// serves as both the tab tag and its label.
		super.setupTabs();
		mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.uninstaller)).setIndicator(getResources()
				.getString(R.string.uninstaller)), UninstallerActivity.UninstallerFragment.class, null);
	}
}
