/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package jp.lorvonor.kanmusububblewallpaper;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.lorvonor.kanmusububblewallpaper.permission.C2D_MESSAGE";
    }
}
