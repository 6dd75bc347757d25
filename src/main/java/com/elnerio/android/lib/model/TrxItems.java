/*
 * Supplies the items string and the transaction number sent with a payment; both are fixed at
 * construction.
 */
package com.elnerio.android.lib.model;

import org.json.JSONArray;

/**
 * The invoice lines of the payment; this checkout sends none.
 */
public final class TrxItems {
    private final JSONArray items = new JSONArray();
    private final String trxNum = "";

    public String getTrxItemsString() {
        // Nothing ever adds to the array, so this is always the text of an empty JSON array.
        return items.toString();
    }

    public String getTrxNum() {
        return trxNum;
    }
}
