/*
 * Float helpers that test for zero or equality within 0.0001 and map a value linearly from 0–100
 * onto 0–2.
 */
package pl.garvafen.util;

public final class FloatUtils {

    private static float epsilon = 0.0001f;
    private static float tolerance = 0.0001f;

    public static boolean isZero(float number) {
        return Math.abs(number) < FloatUtils.epsilon;
    }

    public static boolean isEqual(float a, float b) {
        return FloatUtils.isZero(a - b);
    }

    public static float scaleDown(float value) {
        float rmin = 0;
        float rmax = 100;
        float tmin = 0.0f;
        float tmax = 2.0f;
        // For example, 50 maps to 1.0 and 100 maps to 2.0; values outside 0–100 are not clamped.
        return ((value - rmin) * tmax - (value - rmin) * tmin) / (rmax - rmin) + tmin;
    }

}
