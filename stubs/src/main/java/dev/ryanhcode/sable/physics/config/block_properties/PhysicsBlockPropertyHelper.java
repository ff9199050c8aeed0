// Stand-in for Sable's PhysicsBlockPropertyHelper: a block's physics properties; no block has its own here, so each has the defaults.
package dev.ryanhcode.sable.physics.config.block_properties;

import net.minecraft.world.level.block.state.BlockState;

public final class PhysicsBlockPropertyHelper {
    private static final double DEFAULT_FRICTION = 1.0;
    private static final double DEFAULT_RESTITUTION = 0.0;
    private static final double DEFAULT_MASS = 1.0;

    private PhysicsBlockPropertyHelper() {
    }

    public static double getFriction(final BlockState state) {
        return DEFAULT_FRICTION;
    }

    public static double getRestitution(final BlockState state) {
        return DEFAULT_RESTITUTION;
    }

    /** What the block weighs; air weighs nothing. */
    public static double getMass(final BlockState state) {
        return state.isAir() ? 0.0 : DEFAULT_MASS;
    }
}
