// Stand-in for Sable's SubLevelPhysicsSystem: a server level's physics, with its Rapier pipeline.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public class SubLevelPhysicsSystem {
    private static final Map<ServerLevel, SubLevelPhysicsSystem> SYSTEMS = new WeakHashMap<>();

    private final PhysicsPipeline pipeline;

    private SubLevelPhysicsSystem(final ServerLevel level) {
        this.pipeline = new RapierPhysicsPipeline(level);
    }

    /** The level's physics system, made when first asked for. */
    public static synchronized SubLevelPhysicsSystem require(final ServerLevel level) {
        return SYSTEMS.computeIfAbsent(level, SubLevelPhysicsSystem::new);
    }

    public PhysicsPipeline getPipeline() {
        return pipeline;
    }
}
