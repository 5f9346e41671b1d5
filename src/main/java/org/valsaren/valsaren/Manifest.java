package org.valsaren.valsaren;

/**
 * Holds the app's cloud messaging permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Must match the permission name declared for the package.
         */
        public static final String C2D_MESSAGE = "org.valsaren.valsaren.permission.C2D_MESSAGE";
    }
}
