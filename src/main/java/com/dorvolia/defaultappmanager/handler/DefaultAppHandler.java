/*
 * Turns a category name into an Intent by its index in R.array.categories, then asks the
 * PackageManager which activities handle it and which one resolves by default. Labels and icons
 * for the results load through the same PackageManager.
 */
package com.dorvolia.defaultappmanager.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dorvolia.defaultappmanager.R;

import java.util.Arrays;
import java.util.List;

/**
 * Finds the apps, and the default one, for each category of R.array.categories.
 */
public class DefaultAppHandler {
	/**
	 * ACTIONS and URIS are read by the index of the category in R.array.categories, so their order
	 * must match that array; a null URI marks the home-screen case.
	 */
	private static final String[] ACTIONS = { Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_DIAL, Intent.ACTION_MAIN };
	private static final String[] URIS = { "http://", "mailto:", "tel:", null };
	private PackageManager packageManager;
	private List<String> categories;

	public DefaultAppHandler(Context context) {
		packageManager = context.getPackageManager();
		categories = Arrays.asList(context.getResources().getStringArray(R.array.categories));
	}

	private Intent getIntent(String function) {
		// A name not in categories gives -1 and the array read throws, so callers must pass one of
		// the array's strings. Example: index 1 builds ACTION_SENDTO with data mailto:, and index
		// 3 builds ACTION_MAIN with CATEGORY_HOME and no data.
		int i = categories.indexOf(function);
		Intent intent = new Intent(ACTIONS[i]);
		if (URIS[i] == null) {
			intent.addCategory(Intent.CATEGORY_HOME);
		} else {
			intent.setData(Uri.parse(URIS[i]));
		}
		return intent;
	}

	public List<ResolveInfo> getAppsForFunction(String function) {
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones an
		// implicit Intent can start.
		return packageManager.queryIntentActivities(getIntent(function), PackageManager.MATCH_DEFAULT_ONLY);
	}

	public ResolveInfo getCurrentDefaultAppForFunction(String function) {
		return packageManager.resolveActivity(getIntent(function), PackageManager.MATCH_DEFAULT_ONLY);
	}

	public String getApplicationNameFromresolveInfo(ResolveInfo resolveInfo) {
		return resolveInfo.loadLabel(packageManager).toString();
	}

	public Drawable getApplicationIconFromresolveInfo(ResolveInfo resolveInfo) {
		return resolveInfo.loadIcon(packageManager);
	}
}
