package com.priviza.client;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
