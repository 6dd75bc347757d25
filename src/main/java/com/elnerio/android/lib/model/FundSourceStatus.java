/*
 * States a FundSource can carry; only APPROVED exists.
 */
package com.elnerio.android.lib.model;

public enum FundSourceStatus {
    APPROVED,
}
