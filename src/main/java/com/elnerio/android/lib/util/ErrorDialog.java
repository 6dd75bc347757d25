/*
 * Shows a non-cancelable alert on the checkout activity held by AppSession, through a single
 * instance that is created on first use.
 */
package com.elnerio.android.lib.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;

/**
 * Shows an error over the running checkout; when FORCE_EXIT is set, OK closes the checkout.
 */
public final class ErrorDialog {
    private static ErrorDialog instance;

    public static synchronized ErrorDialog getInstance() {
        if (instance == null)
            instance = new ErrorDialog();
        return instance;
    }

    public void show(String message) {
        final CheckoutActivity activity = AppSession.getInstance().getActivity();
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // FORCE_EXIT is read when OK is clicked, not when the dialog is built;
                        // null or false leaves the activity open.
                        if (Boolean.TRUE.equals(AppSession.getInstance().get("FORCE_EXIT")))
                            activity.finish();
                    }
                }).show();
    }
}
