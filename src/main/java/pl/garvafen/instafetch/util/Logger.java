package pl.garvafen.instafetch.util;

/**
 * Trace hook, a no-op like AppLog's hooks.
 */
public final class Logger
{
    public static void trace()
    {
    }
}
