/*
 * The two looks a PinView can take through setState.
 */
package com.elnerio.android.lib.component.pin;

public enum PinState {
    Correct,
    Wrong,
}
