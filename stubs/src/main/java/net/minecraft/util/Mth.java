// Stand-in for Minecraft's Mth: plain math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static double m_14136_(double y, double x) {
        // Exact here; Minecraft's Mth uses a table-based approximation.
        return Math.atan2(y, x);
    }

    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double m_144952_(double value) {
        return value * value;
    }

    /** Wraps an angle in degrees into -180..180. */
    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
