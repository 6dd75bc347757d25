/*
 * Robolectric tests of the paid pager's tab-to-page mapping and its browser list, the
 * uninstaller's filter and delete request, the ad helper's banner choice by screen width and its
 * release, and the location lookup. Each test starts from TestSupport.prepare and seeds the shadow
 * PackageManager through addApp before building the activity under test. The geocoder is shadowed
 * to return the coordinates as the place name, so the location test can compare one fixed log
 * line.
 */
package com.dorvolia.defaultappmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvolia.defaultappmanager.adshelper.AdsHelper;
import com.dorvolia.defaultappmanager.uninstaller.UninstallerActivity;
import com.dorvolia.defaultappmanager.utility.AppType;
import com.dorvolia.defaultappmanagerpaid.DAMPaidPagerActivity;
import com.dorvolia.defaultappmanagerpaid.TestSupport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * The paid pager with its category lists and uninstaller, and the ads and location helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultAppsTest {
	@Before
	public void setUp() throws Exception {
		// Makes AsyncTasks run inline and clears the checkout's session flags, so every test
		// starts from the same state.
		TestSupport.prepare();
	}

	/**
	 * Installs a package with the given flags and label; when handles is given, it also registers
	 * a ResolveInfo so that queries for that intent return this app under the same label.
	 */
	private static void addApp(String packageName, String label, int flags, Intent handles) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = flags;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		if (handles != null) {
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = packageName;
			resolve.activityInfo.name = packageName + ".Main";
			resolve.activityInfo.applicationInfo = info.applicationInfo;
			resolve.nonLocalizedLabel = label;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handles, resolve);
		}
	}

	/**
	 * Reads a private field by reflection; getDeclaredField only finds fields declared on the
	 * object's own class, not inherited ones.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void thePaidPagerShowsTheCategoriesThenTheUninstallerAndMarksTheDefault() {
		// Both apps answer the same http VIEW intent, so the Browser category lists two entries.
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		addApp("org.example.first", "First Browser", 0, browse);
		addApp("org.example.second", "Second Browser", 0, browse);
		Activity pager = Robolectric.buildActivity(DAMPaidPagerActivity.class).setup().get();
		// Checked right after setup, so the paid type must already be in place once the pager is
		// built.
		assertEquals(AppType.APP_TYPE_PAID, DAMApplication.getAppUtility().getAppType());

		TabHost tabs = (TabHost) pager.findViewById(android.R.id.tabhost);
		ViewPager pages = (ViewPager) pager.findViewById(com.dorvolia.defaultappmanager.R.id.pager);
		String[] tags = { "Browser", "Email", "Dialer", "Home", "Uninstaller" };
		// Tabs are walked from last to first, so every step is a real change of selection,
		// including the final return to tab 0; each tab index must equal the pager page.
		for (int i = tags.length - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertEquals(i, pages.getCurrentItem());
		}
		// Lets posted work finish, so the first page's list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		// Page 0 is the Browser category.
		ListView list = (ListView) pages.getChildAt(0).findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		for (int row = 0; row < 2; row++) {
			View item = list.getAdapter().getView(row, null, list);
			String name = ((TextView) item.findViewById(R.id.category_detail_list_item_appName)).getText().toString();
			boolean marked = item.findViewById(R.id.category_detail_list_item_appIsDefault).getVisibility() == View.VISIBLE;
			// Only First Browser is expected to show the default mark; the app name is the failure
			// message, so a failing row names itself.
			assertEquals(name, name.equals("First Browser"), marked);
		}
	}

	@Test
	public void theUninstallerListsUserAppsAndAsksToDeleteTheTappedOne() {
		addApp("org.example.user", "User App", 0, null);
		// FLAG_SYSTEM marks the app that must be kept out of the uninstaller list.
		addApp("org.example.system", "System App", ApplicationInfo.FLAG_SYSTEM, null);
		Activity activity = Robolectric.buildActivity(UninstallerActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Stays -1 when User App is not among the rows.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with label strings, so the adapter is expected to hold the labels
			// themselves.
			assertFalse("System App".equals(list.getAdapter().getItem(i)));
			if ("User App".equals(list.getAdapter().getItem(i)))
				row = i;
		}
		// Tapping the row must start a DELETE intent for that package, as a package: URI.
		list.performItemClick(null, row, row);
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:org.example.user", delete.getDataString());
	}

	@Test
	public void adsPickTheBannerByWidthAndAreReleased() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdsHelper ads = new AdsHelper(activity);
		// Each screen width in dp is paired with the banner id expected at it: 400 picks 320, 480
		// picks 460, 640 picks 640 and 720 picks 720.
		int[] widths = { 400, 480, 640, 720 };
		String[] ids = { "320", "460", "640", "720" };
		for (int i = 0; i < widths.length; i++) {
			// The qualifiers change before each call, so showBannerAds sees a new width each time;
			// mdpi keeps one dp equal to one pixel.
			RuntimeEnvironment.setQualifiers("w" + widths[i] + "dp-h1280dp-mdpi");
			ads.showBannerAds();
			// The chosen section id sits in a private field of the controller, which is itself a
			// private field, so it takes two reflective reads.
			assertEquals("YOUR_LEADBOLT_BANNER_" + ids[i] + "_SECTION_ID", field(field(ads, "myController"), "sectionId"));
		}
		// Showing an interstitial must leave the banner showing; destroyAds must then stop the
		// banner and leave the interstitial controller reporting nothing loaded.
		ads.showInterstialAds();
		assertTrue(ads.areBannerAdsShowing());
		ads.destroyAds();
		assertFalse(ads.areBannerAdsShowing());
		assertFalse((Boolean) field(ads, "myInterstitalAdController").getClass().getMethod("getAdLoaded")
				.invoke(field(ads, "myInterstitalAdController")));
	}

	/**
	 * Swaps in CoordinatesGeocoder for this test only.
	 */
	@Test
	@Config(shadows = CoordinatesGeocoder.class)
	public void theLocationReachesTheGeocoder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager locations = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		// The network provider is enabled and given a last known location, the only fix this test
		// supplies.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(52.37);
		here.setLongitude(4.9);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		// Clears earlier log lines, so the first Location entry comes from the call below.
		ShadowLog.clear();

		new AdsHelper(activity).getLoaction();
		// The coordinates joined with a comma are also the locality the shadow geocoder builds, so
		// either one logged under Location matches.
		assertEquals("52.37,4.9", ShadowLog.getLogsForTag("Location").get(0).msg);
	}

	/** A geocoder that names the place after the coordinates it was given. */
	@Implements(Geocoder.class)
	public static class CoordinatesGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setLocality(latitude + "," + longitude);
			return Arrays.asList(address);
		}
	}
}
