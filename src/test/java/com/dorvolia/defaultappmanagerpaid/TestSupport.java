/*
 * Shared setup for the Robolectric tests and the start run: granting the permissions the manifest
 * requests, resetting the checkout session flags, making AsyncTasks run inline, and collecting the
 * views of one type from a view tree. prepare must run before activities are built, so that
 * permission checks and session state are in place when they start.
 */
package com.dorvolia.defaultappmanagerpaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.elnerio.android.lib.AppSession;

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests and the start share.
 */
public final class TestSupport {
	/** Grants the manifest's permissions, clears the checkout's session flags and runs tasks at once. */
	public static void prepare() throws Exception {
		grantManifestPermissions();
		// AppSession is reached through getInstance, so its values can carry over between tests
		// unless cleared; null reads as unset, since checks such as ErrorDialog's
		// Boolean.TRUE.equals treat it as not true.
		for (String flag : new String[] { "FORCE_EXIT", "IS_PIN_REQUIRED", "REMEMBER_USER_DETAILS" })
			AppSession.getInstance().put(flag, null);
		// Executed tasks run straight away on the calling thread, so the background part is done
		// by the time execute returns, and tests then idle the main looper to deliver the results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Grants the manifest's permissions, as an installer does for a target below 23. */
	public static void grantManifestPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// The list comes from the app's own PackageInfo, so whatever the manifest requests is
		// granted without being named here.
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}

	/** Every view of the given type in the tree under view, in drawing order. */
	public static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		// Depth-first: a view is added before its children, and children are visited in index
		// order; the given list is filled and returned, so callers pass a new one.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}
}
