package net.daldetor.aeronautics.scaling.scale;

import net.daldetor.aeronautics.scaling.ScaleConfig;

/**
 * Distance level of detail for scaled structures.
 */
public final class RenderLod {
    private RenderLod() {
    }

    /** 1 ("distant") when detail reduction is on and the box's nearest point is farther than distantDetailDistance; else 0. */
    public static int tier(final double minX, final double minY, final double minZ, final double maxX, final double maxY,
                           final double maxZ, final double camX, final double camY, final double camZ) {
        if (!ScaleConfig.distantDetailReduction()) {
            return 0;
        }
        final double dx = Math.max(0.0, Math.max(minX - camX, camX - maxX));
        final double dy = Math.max(0.0, Math.max(minY - camY, camY - maxY));
        final double dz = Math.max(0.0, Math.max(minZ - camZ, camZ - maxZ));
        final double distance = ScaleConfig.distantDetailDistance();
        return dx * dx + dy * dy + dz * dz > distance * distance ? 1 : 0;
    }
}
