/*
 * A checked failure that carries only a message, thrown by the server-call helpers and caught by
 * BackgroundTask.
 */
package com.elnerio.android.lib.util;

/**
 * A failed server call: no answer, a bad answer or an error the server reported.
 */
public final class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
