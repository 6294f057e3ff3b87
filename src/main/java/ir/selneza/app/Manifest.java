/*
 * Declares one permission name string as a compile-time constant, nested under a permission class.
 */
package ir.selneza.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.selneza.app.permission.C2D_MESSAGE";
    }
}
