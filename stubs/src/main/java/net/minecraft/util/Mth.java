// Stand-in for Minecraft's Mth: the math helpers, as Minecraft computes them.
package net.minecraft.util;

/**
 * Integer, float and double clamps, linear interpolation, wrapping degrees into [-180, 180), and
 * flooring to an int.
 */
public final class Mth {
    private Mth() {
    }

    public static int clamp(final int value, final int min, final int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(final float value, final float min, final float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(final double value, final double min, final double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(final float delta, final float start, final float end) {
        return start + delta * (end - start);
    }

    public static double lerp(final double delta, final double start, final double end) {
        return start + delta * (end - start);
    }

    /** The angle in [-180, 180). */
    public static float wrapDegrees(final float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    public static int floor(final double value) {
        return (int) Math.floor(value);
    }
}
