package com.gardarel.qiecuo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
