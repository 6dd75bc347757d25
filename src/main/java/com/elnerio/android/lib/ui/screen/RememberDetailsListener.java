/*
 * Copies the checkbox state into the REMEMBER_USER_DETAILS session flag on every change.
 */
package com.elnerio.android.lib.ui.screen;

import android.widget.CompoundButton;

import com.elnerio.android.lib.AppSession;

final class RememberDetailsListener implements CompoundButton.OnCheckedChangeListener {
    private CheckoutScreen screen;

    RememberDetailsListener(CheckoutScreen owner) {
        screen = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppSession.getInstance().put("REMEMBER_USER_DETAILS", Boolean.valueOf(isChecked));
    }
}
