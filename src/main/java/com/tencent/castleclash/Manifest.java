/*
 * Holds the custom permission name string for this package.
 */
package com.tencent.castleclash;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tencent.castleclash.permission.C2D_MESSAGE";
    }
}
