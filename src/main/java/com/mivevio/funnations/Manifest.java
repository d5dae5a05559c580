/*
 * Exposes the C2D_MESSAGE permission name as a string constant for use in code.
 */
package com.mivevio.funnations;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mivevio.funnations.permission.C2D_MESSAGE";
    }
}
