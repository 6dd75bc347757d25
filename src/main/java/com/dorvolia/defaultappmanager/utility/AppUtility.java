/*
 * Returns the paid edition only for one exact package name and lite for any other, so any renamed
 * package reads as lite.
 */
package com.dorvolia.defaultappmanager.utility;

import android.content.Context;

/**
 * Tells the edition from the package name.
 */
public class AppUtility {
	private Context context;

	public AppUtility(Context context) {
		this.context = context;
	}

	public AppType getAppType() {
		return "com.dorvolia.defaultappmanagerpaid".equals(context.getPackageName()) ? AppType.APP_TYPE_PAID : AppType.APP_TYPE_LITE;
	}
}
