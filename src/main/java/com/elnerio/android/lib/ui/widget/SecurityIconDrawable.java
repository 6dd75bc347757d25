/*
 * Security button drawable that uses one bitmap when pressed and another when enabled.
 */
package com.elnerio.android.lib.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.util.ResourceHelper;

public final class SecurityIconDrawable extends StateListDrawable {
    public SecurityIconDrawable() {
        BitmapDrawable pressedState = new BitmapDrawable(ResourceHelper.getBitmap(R.drawable.security_button_press));
        BitmapDrawable enabledState = new BitmapDrawable(ResourceHelper.getBitmap(R.drawable.security_button_up));

        // Pressed is listed first because StateListDrawable uses the first entry that matches.
        super.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        super.addState(new int[]{android.R.attr.state_enabled}, enabledState);
    }
}
