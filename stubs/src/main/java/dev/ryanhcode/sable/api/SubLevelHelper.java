// Stand-in for Sable's SubLevelHelper (the type of Sable.HELPER): finds sub-levels by position or bounds, and joined sub-levels.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class SubLevelHelper {
    /** The sub-level whose plot holds the block at {@code pos}, or null. */
    public SubLevel getContaining(final Level level, final BlockPos pos) {
        return getContaining(level, pos.getX(), pos.getY(), pos.getZ());
    }

    /** The sub-level whose plot holds the entity, or null. */
    public SubLevel getContaining(final Entity entity) {
        return getContaining(entity.level(), entity.blockPosition());
    }

    /** The sub-level whose plot holds the block around the plot-space point, or null. */
    public SubLevel getContaining(final Level level, final Vector3dc pos) {
        return getContaining(level, Mth.floor(pos.x()), Mth.floor(pos.y()), Mth.floor(pos.z()));
    }

    public SubLevel getContaining(final Level level, final Vec3 pos) {
        return getContaining(level, Mth.floor(pos.x), Mth.floor(pos.y), Mth.floor(pos.z));
    }

    private static SubLevel getContaining(final Level level, final int x, final int y, final int z) {
        final SubLevelContainer container = level == null ? null : SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }
        for (final SubLevel subLevel : container.getAllSubLevels()) {
            if (!subLevel.isRemoved() && subLevel.getPlot().contains(x, y, z)) {
                return subLevel;
            }
        }
        return null;
    }

    /**
     * World velocity of the plot-space point: v + ω × r, r from the rotation point (the centre of mass) in world space.
     * Only server bodies move here; a client sub-level's points are still.
     */
    public Vector3d getVelocity(final Level level, final SubLevel subLevel, final Vector3dc localPoint, final Vector3d dest) {
        if (!(subLevel instanceof ServerSubLevel serverSubLevel)) {
            return dest.zero();
        }
        final Pose3dc pose = subLevel.logicalPose();
        final Vector3d arm = pose.transformPosition(localPoint, new Vector3d()).sub(pose.position());
        final RigidBodyHandle handle = RigidBodyHandle.of(serverSubLevel);
        final Vector3d spin = handle.getAngularVelocity(new Vector3d()).cross(arm);
        return handle.getLinearVelocity(dest).add(spin);
    }

    /** The sub-levels of the level whose global bounds meet the box. */
    public Iterable<SubLevel> getAllIntersecting(final Level level, final BoundingBox3d box) {
        final List<SubLevel> found = new ArrayList<>();
        final SubLevelContainer container = level == null ? null : SubLevelContainer.getContainer(level);
        if (container == null) {
            return found;
        }
        for (final SubLevel subLevel : container.getAllSubLevels()) {
            final BoundingBox3d bounds = subLevel.globalBounds();
            if (!subLevel.isRemoved() && bounds.minX <= box.maxX && bounds.maxX >= box.minX && bounds.minY <= box.maxY
                    && bounds.maxY >= box.minY && bounds.minZ <= box.maxZ && bounds.maxZ >= box.minZ) {
                found.add(subLevel);
            }
        }
        return found;
    }

    /** The sub-level and every one joined to it, directly or through others. */
    public static Set<SubLevel> getConnectedChain(final ServerSubLevel start) {
        final Set<SubLevel> chain = new LinkedHashSet<>();
        final Deque<ServerSubLevel> open = new ArrayDeque<>();
        open.add(start);
        while (!open.isEmpty()) {
            final ServerSubLevel next = open.poll();
            if (chain.add(next)) {
                open.addAll(next.connections());
            }
        }
        return chain;
    }
}
