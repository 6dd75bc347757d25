/*
 * Toggles the owning form's soft keyboard when the dialog it listens to is dismissed.
 */
package com.elnerio.android.lib.ui.screen;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class KeyboardDismissListener implements DialogInterface.OnDismissListener {
    private PaymentForm host;

    KeyboardDismissListener(PaymentForm owner) {
        host = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // toggleSoftInput shows the keyboard with SHOW_FORCED if it is hidden, or hides it with
        // HIDE_IMPLICIT_ONLY if it is shown.
        host.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
