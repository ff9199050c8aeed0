// Stand-in for Sable's RapierPhysicsPipeline: a level's Rapier scene; bodies get their ids when first met, mass goes to Rapier3D, and a teleport places the sub-level (the solver is not rebuilt).
package dev.ryanhcode.sable.physics.impl.rapier;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.level.ServerLevel;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

public class RapierPhysicsPipeline implements PhysicsPipeline {
    private static final AtomicLong SCENES = new AtomicLong();

    private final ServerLevel level;
    private final long sceneHandle = SCENES.incrementAndGet();
    private final Map<UUID, Integer> bodyIds = new HashMap<>();

    public RapierPhysicsPipeline(final ServerLevel level) {
        this.level = level;
    }

    @Override
    public void onStatsChanged(final ServerSubLevel subLevel) {
        Rapier3D.setMassPropertiesFrom(sceneHandle, bodyId(subLevel), subLevel.getMassTracker());
    }

    @Override
    public void teleport(final PhysicsPipelineBody body, final Vector3dc position, final Quaterniondc orientation) {
        if (body instanceof ServerSubLevel subLevel) {
            subLevel.logicalPose().position().set(position);
            subLevel.logicalPose().orientation().set(orientation);
            subLevel.updateBoundingBox();
            subLevel.forceUpdateGlobalBounds();
        }
    }

    /** Stand-in helper: the scene's native handle. */
    public long sceneHandle() {
        return sceneHandle;
    }

    /** Stand-in helper: the sub-level's rigid body id in the scene. */
    public synchronized int bodyId(final ServerSubLevel subLevel) {
        return bodyIds.computeIfAbsent(subLevel.getUniqueId(), id -> bodyIds.size() + 1);
    }
}
