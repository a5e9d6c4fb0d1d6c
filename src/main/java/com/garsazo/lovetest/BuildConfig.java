package com.garsazo.lovetest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
