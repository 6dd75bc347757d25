/*
 * Looks up strings and decodes bitmaps through the activity held by AppSession, so one must be set
 * first; getBitmap returns null when the resource is not decodable.
 */
package com.elnerio.android.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnerio.android.lib.AppSession;

/**
 * Loads resources through the running checkout.
 */
public final class ResourceHelper {
    public static String getString(int id) {
        return AppSession.getInstance().getActivity().getString(id);
    }

    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(AppSession.getInstance().getActivity().getResources(), id);
    }
}
