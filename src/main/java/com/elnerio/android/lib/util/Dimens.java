/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel (10 dp at
 * density 1.5 gives 15 px), and decodes image bytes into a Bitmap, passing null through.
 */
package com.elnerio.android.lib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Dimens {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Bitmap toBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
