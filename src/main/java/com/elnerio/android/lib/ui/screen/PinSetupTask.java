/*
 * Runs the ApiRequest given as the first execute argument in the background. Before starting, it
 * shows the PIN view as correct. On success it records IS_PIN_SET, notifies the screen and then
 * starts a PinConfirmTask. On failure it shows the default error message.
 */
package com.elnerio.android.lib.ui.screen;

import android.content.Context;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.api.ApiRequest;
import com.elnerio.android.lib.component.pin.PinState;
import com.elnerio.android.lib.util.ApiException;
import com.elnerio.android.lib.util.BackgroundTask;
import com.elnerio.android.lib.util.ErrorDialog;
import com.elnerio.android.lib.util.ResourceHelper;

final class PinSetupTask extends BackgroundTask {
    private PinScreen owner;

    protected PinSetupTask(PinScreen screen, Context ctx) {
        super(ctx);
        owner = screen;
    }

    @Override
    protected final void onFailure() {
        ErrorDialog.getInstance().show(ResourceHelper.getString(R.string.error_default_message));
    }

    @Override
    protected final void onSuccess(Object result) {
        // The flag is set before the screen callback, so the callback already sees the PIN as set.
        AppSession.getInstance().put("IS_PIN_SET", true);
        owner.onPinSetSuccess(owner.pinView);
        (new PinConfirmTask(owner, owner.confirmPinView)).execute();
    }

    @Override
    protected final Object runInBackground(Object[] params) throws ApiException {
        // params[0] must be an ApiRequest, or the cast throws.
        ApiRequest request = (ApiRequest) params[0];
        return request.execute();
    }

    @Override
    protected final void onPreExecute() {
        // The view state changes before the base onPreExecute runs.
        owner.pinView.setState(PinState.Correct);
        super.onPreExecute();
    }
}
