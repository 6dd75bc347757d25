/*
 * Vertical gradient between two opaque colours, first at the top.
 */
package com.elnerio.android.lib.ui.widget;

import android.graphics.drawable.GradientDrawable;

public final class GradientBackgroundDrawable extends GradientDrawable {
    public GradientBackgroundDrawable() {
        super(Orientation.TOP_BOTTOM, new int[]{0xffeeeeee, 0xffb0b0b0});
    }
}
