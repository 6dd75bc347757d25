/*
 * Creates one DefaultAppHandler and one AppUtility when the process starts and hands them out
 * through static getters, so every screen shares the same instances.
 */
package com.dorvolia.defaultappmanager;

import android.app.Application;

import com.dorvolia.defaultappmanager.handler.DefaultAppHandler;
import com.dorvolia.defaultappmanager.utility.AppUtility;

/**
 * Application that holds the shared handler and utility.
 */
public class DAMApplication extends Application {
	/**
	 * Static and set only in onCreate, so the getters return null until the Application has been
	 * created; activities run after that point.
	 */
	private static DefaultAppHandler defaultAppHandler;
	private static AppUtility appUtility;

	@Override
	public void onCreate() {
		super.onCreate();
		defaultAppHandler = new DefaultAppHandler(this);
		appUtility = new AppUtility(this);
	}

	public static DefaultAppHandler getDefaultAppHandler() {
		return defaultAppHandler;
	}

	public static AppUtility getAppUtility() {
		return appUtility;
	}
}
