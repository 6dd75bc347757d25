/*
 * Button with bold, centred white 17sp text on a PrimaryButtonDrawable background.
 */
package com.elnerio.android.lib.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

public final class PrimaryButton extends Button {
    public PrimaryButton(Context context) {
        super(context);
        super.setTextColor(0xffffffff);
        // The background switches gradients as the button is pressed, enabled or disabled.
        super.setBackgroundDrawable(new PrimaryButtonDrawable());

        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        super.setTypeface(Typeface.DEFAULT_BOLD);
        super.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    }
}
