/*
 * Keeps one process-wide session for the checkout: loose values under string keys such as APP_KEY,
 * PAY_AMOUNT and TRX_GUID, plus typed slots for the server objects and the running
 * CheckoutActivity. CheckoutActivity fills it first, and the screens and tasks read it back
 * through getInstance. No method here resets the instance or empties the map, so values stay until
 * they are overwritten or the process ends.
 */
package com.elnerio.android.lib;

import android.telephony.TelephonyManager;

import com.elnerio.android.lib.model.Account;
import com.elnerio.android.lib.model.PointOfSale;
import com.elnerio.android.lib.model.SystemVariables;
import com.elnerio.android.lib.model.TrxItems;
import com.elnerio.android.lib.model.UserDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of the running checkout: its flags by name and the objects the server sent.
 */
public final class AppSession {
    private static AppSession instance;

    private final Map<String, Object> values = new HashMap<String, Object>();
    /**
     * Created once with the session and never replaced; there is no setter.
     */
    private final TrxItems trxItems = new TrxItems();
    private TelephonyManager telephonyManager;
    private PointOfSale pointOfSale;
    private UserDetails userDetails;
    private Account account;
    private SystemVariables systemVariables;
    private List fundSources;
    private CheckoutActivity activity;

    /**
     * Creates the single instance lazily and is synchronized, so two threads cannot each build
     * one. The map itself is a plain HashMap with no locking.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null)
            instance = new AppSession();
        return instance;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Casts without a check: a non-String value throws ClassCastException, and a missing key gives
     * null.
     */
    public String getString(String key) {
        return (String) values.get(key);
    }

    /**
     * A missing key gives 0, and a present value must be a Number or the cast throws. PAY_AMOUNT
     * is stored from Bundle.getDouble as a boxed Double, so it reads back unchanged.
     */
    public double getDouble(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    public TelephonyManager getTelephonyManager() {
        return telephonyManager;
    }

    public void setTelephonyManager(TelephonyManager manager) {
        telephonyManager = manager;
    }

    public PointOfSale getPointOfSale() {
        return pointOfSale;
    }

    public void setPointOfSale(PointOfSale pos) {
        pointOfSale = pos;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails details) {
        userDetails = details;
    }

    public TrxItems getTrxItems() {
        return trxItems;
    }

    public void setAccount(Account userAccount) {
        account = userAccount;
    }

    public void setSystemVariables(SystemVariables variables) {
        systemVariables = variables;
    }

    public void setFundSources(List sources) {
        fundSources = sources;
    }

    public CheckoutActivity getActivity() {
        return activity;
    }

    public void setActivity(CheckoutActivity checkoutActivity) {
        activity = checkoutActivity;
    }
}
