/*
 * Two editions, lite and paid, as reported by AppUtility.getAppType.
 */
package com.dorvolia.defaultappmanager.utility;

/**
 * Edition of the running app.
 */
public enum AppType {
	APP_TYPE_LITE, APP_TYPE_PAID
}
