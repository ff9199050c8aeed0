// Stand-in for Sable's SubLevelHeatMapManager: once a block of its sub-level's plot is removed, its next tick finds the groups of the
// plot's blocks (joined by faces) and splits each but the largest (the first of equals stays) into a sub-level of its own.
package dev.ryanhcode.sable.sublevel.plot.heat;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;

public class SubLevelHeatMapManager {
    private ServerSubLevel subLevel;
    private boolean blockRemoved;

    public SubLevelHeatMapManager(final ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    /** A block of the plot was removed (Sable's chunk hook). */
    public void onBlockRemoved() {
        blockRemoved = true;
    }

    public void tick() {
        if (!blockRemoved) {
            return;
        }
        blockRemoved = false;
        final List<Set<BlockPos>> groups = groups();
        groups.sort(Comparator.comparingInt(group -> -group.size()));
        for (int i = 1; i < groups.size(); i++) {
            split(groups.get(i));
        }
    }

    /** The plot's blocks in groups joined by faces, in x, y, z order. */
    private List<Set<BlockPos>> groups() {
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        final Set<BlockPos> left = new LinkedHashSet<>();
        for (int x = plot.minX(); x <= plot.maxX(); x++) {
            for (int y = plot.minY(); y <= plot.maxY(); y++) {
                for (int z = plot.minZ(); z <= plot.maxZ(); z++) {
                    final BlockPos pos = new BlockPos(x, y, z);
                    if (!subLevel.getLevel().getBlockState(pos).isAir()) {
                        left.add(pos);
                    }
                }
            }
        }
        final List<Set<BlockPos>> groups = new ArrayList<>();
        while (!left.isEmpty()) {
            final Set<BlockPos> group = new LinkedHashSet<>();
            final ArrayDeque<BlockPos> open = new ArrayDeque<>(List.of(left.iterator().next()));
            left.remove(open.peek());
            while (!open.isEmpty()) {
                final BlockPos pos = open.poll();
                group.add(pos);
                for (final Direction direction : Direction.values()) {
                    if (left.remove(pos.relative(direction))) {
                        open.add(pos.relative(direction));
                    }
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /**
     * The blocks are assembled into a new sub-level (which takes them into a plot of its own), then it takes the parent's pose, turned
     * about its centre of mass, so they stay where the parent showed them.
     */
    private void split(final Set<BlockPos> blocks) {
        final BoundingBox3i bounds = new BoundingBox3i();
        BlockPos anchor = null;
        for (final BlockPos pos : blocks) {
            anchor = anchor == null ? pos : anchor;
            bounds.set(Math.min(bounds.minX(), pos.getX()), Math.min(bounds.minY(), pos.getY()), Math.min(bounds.minZ(), pos.getZ()),
                    Math.max(bounds.maxX(), pos.getX()), Math.max(bounds.maxY(), pos.getY()), Math.max(bounds.maxZ(), pos.getZ()));
        }
        if (anchor != null) {
            final ServerSubLevel piece = SubLevelAssemblyHelper.assembleBlocks(subLevel.getLevel(), anchor, blocks, bounds);
            final BlockPos moved = piece.getPlot().getMin().subtract(new BlockPos(bounds.minX(), bounds.minY(), bounds.minZ()));
            final Vector3d center = new Vector3d(piece.getMassTracker().getCenterOfMass());
            final Pose3d pose = new Pose3d(subLevel.logicalPose());
            subLevel.logicalPose().transformPosition(center.sub(moved.getX(), moved.getY(), moved.getZ()), pose.position());
            pose.rotationPoint().set(piece.getMassTracker().getCenterOfMass());
            piece.setSplitFrom(subLevel, pose);
        }
    }
}
