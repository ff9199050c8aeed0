package net.daldetor.aeronautics.scaling.scale;

import java.math.BigDecimal;
import java.util.Locale;

import net.daldetor.aeronautics.scaling.ScaleConfig;

/** Scale arithmetic shared by the UI, the server and the persistence hooks. */
public final class ScaleMath {
    /** Two scales closer than this are the same scale. */
    private static final double EPSILON = 1.0E-4;

    private ScaleMath() {
    }

    /** Limits a scale to the configured range; a value that is not a number (unchecked client input) becomes 1. */
    public static double clamp(final double scale) {
        if (!Double.isFinite(scale)) {
            return 1.0D;
        }
        return Math.clamp(scale, ScaleConfig.min(), ScaleConfig.max());
    }

    /** The scale one UI step up ({@code direction} 1) or down (-1). */
    public static double step(final double current, final int direction) {
        return clamp(current + direction * ScaleConfig.step());
    }

    /** The "×N" the UI shows: N for an enlargement, 1/scale for a shrink. */
    public static double multiple(final double scale) {
        return scale >= 1.0D ? scale : 1.0D / scale;
    }

    public static boolean same(final double a, final double b) {
        return Math.abs(a - b) < EPSILON;
    }

    /** A compact number for the UI: at most three decimals, no trailing zeros ("2", "0.5", "1.25"). */
    public static String formatShort(final double value) {
        return BigDecimal.valueOf(Math.round(value * 1000.0D) / 1000.0D).stripTrailingZeros().toPlainString();
    }

    /** The number for log lines. */
    public static String format(final double value) {
        return String.format(Locale.ROOT, "%.4f", value);
    }
}
