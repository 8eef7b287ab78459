package com.CalsaVia.mms.CalsaVia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
