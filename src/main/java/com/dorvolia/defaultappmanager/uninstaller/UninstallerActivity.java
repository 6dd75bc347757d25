/*
 * Shows the labels of installed apps that lack the system flag, and starts the system uninstall
 * request for a tapped row. The list is rebuilt on every resume, so an app removed in the
 * uninstall screen is gone when the user comes back.
 */
package com.dorvolia.defaultappmanager.uninstaller;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvolia.defaultappmanager.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user-installed apps; a tap asks to uninstall one.
 */
public class UninstallerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: after a restart the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			initWithFragment(new UninstallerFragment(), android.R.id.content);
		}
	}

	public static class UninstallerFragment extends ListFragment {
		/**
		 * Parallel to the adapter's labels, position for position, so a clicked row maps to its
		 * package.
		 */
		private List<String> packageNames = new ArrayList<String>();

		@Override
		public void onResume() {
			super.onResume();
			PackageManager pm = getActivity().getPackageManager();
			List<String> labels = new ArrayList<String>();
			packageNames.clear();
			for (ApplicationInfo info : pm.getInstalledApplications(0)) {
				// Apps with FLAG_SYSTEM are skipped, including system apps that have been updated.
				if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					labels.add(info.loadLabel(pm).toString());
					packageNames.add(info.packageName);
				}
			}
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageNames.get(position))));
		}
	}
}
