package com.dorvolia.defaultappmanagerpaid;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
