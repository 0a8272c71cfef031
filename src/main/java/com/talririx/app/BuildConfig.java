package com.talririx.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
