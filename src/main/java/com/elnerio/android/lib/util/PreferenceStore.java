/*
 * Thin static access to the private SharedPreferences files PREFS and KEYS, plus an installation
 * id that is created on first request.
 */
package com.elnerio.android.lib.util;

import android.content.Context;

import java.util.UUID;

/**
 * Reads and writes the checkout's private preference files.
 */
public final class PreferenceStore {
    public static final String PREFS = "PREFS";
    public static final String KEYS = "KEYS";

    /**
     * Returns null for a key that was never written.
     */
    public static String read(Context ctx, String file, String key) {
        return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void write(Context ctx, String file, String key, String value) {
        // commit writes synchronously, so a read straight after sees the new value.
        ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * A random UUID is stored on the first call and then returned unchanged for as long as the
     * PREFS file keeps it.
     */
    public static String getInstallationId(Context ctx) {
        String id = read(ctx, PREFS, "INSTALLATION_ID");
        if (id == null) {
            id = UUID.randomUUID().toString();
            write(ctx, PREFS, "INSTALLATION_ID", id);
        }
        return id;
    }
}
