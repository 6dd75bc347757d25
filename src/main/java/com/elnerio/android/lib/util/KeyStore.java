/*
 * Stores named strings in the KEYS preference file through PreferenceStore, with the activity from
 * AppSession as context, so that activity must be set before any call.
 */
package com.elnerio.android.lib.util;

import com.elnerio.android.lib.AppSession;

/**
 * Keeps the device's keys in the KEYS preference file of the running checkout.
 */
public final class KeyStore {
    public static void save(String name, String value) {
        PreferenceStore.write(AppSession.getInstance().getActivity(), PreferenceStore.KEYS, name, value);
    }

    public static String load(String name) {
        return PreferenceStore.read(AppSession.getInstance().getActivity(), PreferenceStore.KEYS, name);
    }
}
