/*
 * A single process-wide static flag, false until some caller sets it.
 */
package pl.garvafen.instafetch.util;

public final class GlobalFlags {
    public static boolean syncStarted = false;
}
