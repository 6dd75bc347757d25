/*
 * An EditText for PIN entry with masked digits, whose background color shows a PinState.
 */
package com.elnerio.android.lib.component.pin;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * A hidden numeric PIN field whose background turns green when correct and red when wrong.
 */
public final class PinView extends EditText {
    public PinView(Context context) {
        super(context);
        // The number-password variation hides the typed digits and keeps the keyboard numeric.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setState(PinState state) {
        setBackgroundColor(state == PinState.Correct ? 0xff8ac801 : 0xffd32f2f);
    }
}
