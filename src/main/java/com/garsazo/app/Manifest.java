package com.garsazo.app;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, under com.garsazo.lovetest rather than this class's package.
         */
        public static final String C2D_MESSAGE="com.garsazo.lovetest.permission.C2D_MESSAGE";
    }
}
