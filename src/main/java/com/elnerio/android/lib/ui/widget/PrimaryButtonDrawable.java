/*
 * Rounded-rectangle button background with three vertical gradients, one each for pressed, enabled
 * and every other state.
 */
package com.elnerio.android.lib.ui.widget;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.util.Dimens;

public final class PrimaryButtonDrawable extends StateListDrawable {
    public PrimaryButtonDrawable() {
        GradientDrawable pressedState = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xffbee504, 0xff8da904});
        pressedState.setShape(GradientDrawable.RECTANGLE);
        // The same 5dp corner radius, scaled by density, is used for all three states.
        pressedState.setCornerRadius(Dimens.dpToPx(5));
        GradientDrawable enabledState = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xff8ac801, 0xff4c6d01});
        enabledState.setShape(GradientDrawable.RECTANGLE);
        enabledState.setCornerRadius(Dimens.dpToPx(5));
        // Alpha 0xcc makes the disabled gradient partly transparent.
        GradientDrawable disabledState = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xccb0b99d, 0xcc8f9582});
        disabledState.setShape(GradientDrawable.RECTANGLE);
        disabledState.setCornerRadius(Dimens.dpToPx(5));
        // The first matching entry wins, so pressed has to come first.
        super.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        super.addState(new int[]{android.R.attr.state_enabled}, enabledState);
        // An empty state set matches anything, so this last entry covers disabled views.
        super.addState(new int[0], disabledState);
    }
}
