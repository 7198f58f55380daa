/*
 * Exposes the C2D_MESSAGE permission name as a string constant for code.
 */
package br.com.ixrerix.sine;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.ixrerix.sine.permission.C2D_MESSAGE";
    }
}
