package com.telriria.lol;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
