package com.beldatro.tv;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
