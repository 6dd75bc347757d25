package com.dorvolia.defaultappmanagerpaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elnerio.android.lib.AppSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests and the start share.
 */
public final class TestSupport {
	/** Grants the manifest's permissions, clears the checkout's session flags and runs tasks at once. */
	public static void prepare() throws Exception {
		grantManifestPermissions();
		for (String flag : new String[] { "FORCE_EXIT", "IS_PIN_REQUIRED", "REMEMBER_USER_DETAILS" })
			AppSession.getInstance().put(flag, null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Grants the manifest's permissions, as an installer does for a target below 23. */
	public static void grantManifestPermissions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
	}
}
