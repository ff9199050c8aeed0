// Stand-in for Sable's ServerSubLevelContainer: makes and removes the server level's sub-levels (with their physics bodies).
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.network.SubLevelPosePacket;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final ServerLevel level;
    /** Sub-levels made or loaded since the last tick, not yet sent to the players. */
    private final Set<ServerSubLevel> untracked = new HashSet<>();

    ServerSubLevelContainer(final ServerLevel level) {
        this.level = level;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    public ServerSubLevel allocateNewSubLevel(final Pose3d pose) {
        return allocateSubLevel(UUID.randomUUID(), pose);
    }

    public ServerSubLevel allocateSubLevel(final UUID id, final Pose3d pose) {
        final ServerSubLevel subLevel = new ServerSubLevel(level, id, pose);
        subLevels.put(subLevel.getUniqueId(), subLevel);
        SubLevelPhysicsSystem.require(level).getPipeline().add(subLevel, pose);
        untracked.add(subLevel);
        return subLevel;
    }

    public void removeSubLevel(final ServerSubLevel subLevel) {
        SubLevelPhysicsSystem.require(level).getPipeline().remove(subLevel);
        subLevels.remove(subLevel.getUniqueId());
        untracked.remove(subLevel);
        subLevel.markRemoved();
    }

    /**
     * Each sub-level made or loaded since the last tick (as Sable starts tracking it), or whose pose moved since it was last
     * networked, is sent with its plot to the players watching it.
     */
    public void tick() {
        // First each sub-level's heat map ticks, splitting what a removed block cut off.
        for (final SubLevel next : List.copyOf(subLevels.values())) {
            ((ServerSubLevel) next).getHeatMapManager().tick();
        }
        for (final SubLevel next : List.copyOf(subLevels.values())) {
            if (next instanceof ServerSubLevel subLevel && !subLevel.isRemoved()
                    && (untracked.remove(subLevel) || moved(subLevel.logicalPose(), subLevel.lastNetworkedPose()))) {
                final Pose3d pose = subLevel.logicalPose();
                subLevel.lastNetworkedPose().set(pose);
                PacketDistributor.sendToPlayersTrackingChunk(level, new ChunkPos(BlockPos.containing(pose.position().x, pose.position().y,
                        pose.position().z)), new SubLevelPosePacket(subLevel.getUniqueId(), new Pose3d(pose),
                        subLevel.getPlot().getMin(), subLevel.getPlot().getMax()));
            }
        }
    }

    private static boolean moved(final Pose3dc pose, final Pose3dc networked) {
        return !pose.position().equals(networked.position()) || !pose.orientation().equals(networked.orientation())
                || !pose.rotationPoint().equals(networked.rotationPoint());
    }

    /**
     * Stand-in physics step (Rapier is not rebuilt): for each sub-level, every block entity actor in its plot gets
     * sable$physicsTick, then each queued force group is applied to the rigid body, torque about the rotation point
     * (Sable keeps a body's rotation point at its centre of mass). Bodies are not moved.
     */
    public void physicsTick(final double timeStep) {
        for (final SubLevel next : List.copyOf(subLevels.values())) {
            if (!(next instanceof ServerSubLevel subLevel) || subLevel.isRemoved()) {
                continue;
            }
            final RigidBodyHandle handle = RigidBodyHandle.of(subLevel);
            for (final BlockEntitySubLevelActor actor : subLevel.getPlot().getBlockEntityActors()) {
                actor.sable$physicsTick(subLevel, handle, timeStep);
            }
            final ForceTotal total = new ForceTotal();
            for (final QueuedForceGroup group : subLevel.getQueuedForceGroups()) {
                group.applyTo(total, subLevel.logicalPose().rotationPoint());
                handle.applyForcesAndReset(total);
            }
        }
    }
}
