// Stand-in for Sable's entity collision with sub-levels: an entity's movement stops at the faces of a sub-level's blocks, seen
// through its pose.
package dev.ryanhcode.sable.sublevel.entity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class SubLevelEntityCollision {
    private SubLevelEntityCollision() {
    }

    /**
     * The part of the movement the entity's box makes before a face of a block of a sub-level it meets stops it, one axis after
     * another (y, then x, then z, as the game collides). Each block is a full cube whose corners the sub-level's pose places.
     */
    public static Vec3 collide(final Entity entity, final Vec3 movement) {
        final Level level = entity.level();
        final AABB start = entity.getBoundingBox();
        final AABB swept = start.expandTowards(movement.x, movement.y, movement.z);
        final List<double[]> blocks = new ArrayList<>();
        for (final SubLevel subLevel : Sable.HELPER.getAllIntersecting(level,
                new BoundingBox3d(swept.minX, swept.minY, swept.minZ, swept.maxX, swept.maxY, swept.maxZ))) {
            final BlockPos min = subLevel.getPlot().getMin();
            final BlockPos max = subLevel.getPlot().getMax();
            for (int x = min.getX(); x <= max.getX(); x++) {
                for (int y = min.getY(); y <= max.getY(); y++) {
                    for (int z = min.getZ(); z <= max.getZ(); z++) {
                        final BlockPos pos = new BlockPos(x, y, z);
                        if (!level.getBlockState(pos).isAir()) {
                            blocks.add(blockBox(subLevel.logicalPose(), pos));
                        }
                    }
                }
            }
        }
        final double[] box = {start.minX, start.minY, start.minZ, start.maxX, start.maxY, start.maxZ};
        final double[] moved = {movement.x, movement.y, movement.z};
        for (final int axis : new int[] {1, 0, 2}) {
            moved[axis] = along(axis, blocks, box, moved[axis]);
            box[axis] += moved[axis];
            box[axis + 3] += moved[axis];
        }
        return new Vec3(moved[0], moved[1], moved[2]);
    }

    /** The world box (min x, y, z, max x, y, z) of the plot block: its corners turned about the rotation point and moved to the position. */
    private static double[] blockBox(final Pose3dc pose, final BlockPos pos) {
        final double[] box = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
        final Vector3d corner = new Vector3d();
        for (int i = 0; i < 8; i++) {
            corner.set(pos.getX() + (i & 1), pos.getY() + (i >> 1 & 1), pos.getZ() + (i >> 2 & 1)).sub(pose.rotationPoint());
            pose.orientation().transform(corner).add(pose.position());
            for (int axis = 0; axis < 3; axis++) {
                box[axis] = Math.min(box[axis], corner.get(axis));
                box[axis + 3] = Math.max(box[axis + 3], corner.get(axis));
            }
        }
        return box;
    }

    /** How far the box moves along the axis (0 x, 1 y, 2 z) before a block beside it on the other two axes stops it. */
    private static double along(final int axis, final List<double[]> blocks, final double[] box, final double distance) {
        double allowed = distance;
        for (final double[] block : blocks) {
            final int a = (axis + 1) % 3;
            final int b = (axis + 2) % 3;
            if (block[a] >= box[a + 3] || block[a + 3] <= box[a] || block[b] >= box[b + 3] || block[b + 3] <= box[b]) {
                continue;
            }
            if (allowed > 0.0 && block[axis] >= box[axis + 3] - 1.0E-7) {
                allowed = Math.min(allowed, block[axis] - box[axis + 3]);
            } else if (allowed < 0.0 && block[axis + 3] <= box[axis] + 1.0E-7) {
                allowed = Math.max(allowed, block[axis + 3] - box[axis]);
            }
        }
        return allowed;
    }
}
