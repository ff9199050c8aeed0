package net.daldetor.aeronautics.scaling.scale;

/**
 * Pure number core of {@link ContraptionCollisionScale}: the per-axis scaling of contraption collider boxes, with no Minecraft/Create/Sable types.
 */
public final class ContraptionCollisionMath {
    /**
     * The point collider centres are scaled about.
     */
    public static final double PIVOT = 0.5d;



    private ContraptionCollisionMath() {
    }

    /**
     * One axis of a box centre after scaling by {@code factor} about the {@link #PIVOT}. At {@code factor == 1} it is the identity.
     */
    public static double scaledCenter(final double center, final double factor) {
        // Example: centre 1.5 and factor 2 give 0.5 + 2 × 1.0 = 2.5. A centre at 0.5 never moves.
        return PIVOT + factor * (center - PIVOT);
    }

    /** One axis of a box extent after scaling: just multiplied by {@code factor}. */
    public static double scaledExtent(final double extent, final double factor) {
        // Example: extent 0.25 and factor 2 give 0.5.
        return extent * factor;
    }
}
