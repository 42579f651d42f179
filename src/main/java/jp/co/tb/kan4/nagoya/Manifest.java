/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.tb.kan4.nagoya;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.tb.kan4.nagoya.permission.C2D_MESSAGE";
    }
}
