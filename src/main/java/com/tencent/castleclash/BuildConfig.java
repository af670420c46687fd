package com.tencent.castleclash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
