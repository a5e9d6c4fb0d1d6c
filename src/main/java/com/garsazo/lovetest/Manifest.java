/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package com.garsazo.lovetest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garsazo.lovetest.permission.C2D_MESSAGE";
    }
}
