package net.daldetor.aeronautics.scaling.scale;

/**
 * Remembers a scale value for the debug-box render.
 */
public final class DebugBoxScale {
    /**
     * volatile so a value stored on one thread is seen by the thread that renders.
     */
    private static volatile double scale = 1.0d;

    private DebugBoxScale() {
    }

    /**
     * Stores {@code value}, or 1.0 when it is not finite and positive.
     */
    public static void remember(final double value) {
        // NaN, infinities, zero and negatives all fall back to 1.0.
        scale = Double.isFinite(value) && value > 0.0d ? value : 1.0d;
    }

    /**
     * The last remembered scale (1.0 before the first call).
     */
    public static double current() {
        return scale;
    }
}
