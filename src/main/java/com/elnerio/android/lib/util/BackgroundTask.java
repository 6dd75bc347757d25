/*
 * Shows a progress dialog on the UI thread, then runs runInBackground on a worker thread. Back on
 * the UI thread, the dialog is dismissed before exactly one of onFailure or onSuccess runs.
 */
package com.elnerio.android.lib.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.elnerio.android.lib.R;

/**
 * Runs a server call off the UI thread behind a progress dialog; an ApiException ends in
 * onFailure, anything else in onSuccess with the call's result.
 */
public abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
    private final Context context;
    private ProgressDialog progressDialog;
    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask runs onPostExecute only
     * after doInBackground has returned.
     */
    private boolean failed;

    public BackgroundTask(Context ctx) {
        context = ctx;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.please_wait), true);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        try {
            return runInBackground(params);
        } catch (ApiException ex) {
            failed = true;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (progressDialog != null)
            progressDialog.dismiss();
        // A failure passes no result, while a successful call that returned null still reaches
        // onSuccess with null.
        if (failed)
            onFailure();
        else
            onSuccess(result);
    }

    protected abstract Object runInBackground(Object[] params) throws ApiException;

    protected void onSuccess(Object result) {
    }

    protected void onFailure() {
    }
}
