// Stand-in for Sable's SubLevelAssemblyHelper: makes a new sub-level of blocks of a level.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {
    }

    /**
     * A new sub-level holding the blocks, placed where they stand and turning about the anchor block's centre until its mass data is
     * uploaded (which puts the rotation point at the centre of mass). Plots are regions of the level here: blocks of the level stay
     * where they are, weighed by its mass tracker, and the bounds become the new sub-level's plot; blocks in a sub-level's plot (as
     * a split's are) leave it for a plot of their own, moved whole chunks east of every plot, out of reach of the plots' scaled colliders,
     * where the chunk hook weighs them.
     */
    public static ServerSubLevel assembleBlocks(final ServerLevel level, final BlockPos anchor, final Iterable<BlockPos> blocks,
                                                final BoundingBox3ic bounds) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        final int shift = Sable.HELPER.getContaining(level, anchor) == null ? 0 : chunksEastOfEveryPlot(container, bounds) * 16;
        final Pose3d pose = new Pose3d();
        pose.position().set(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
        pose.rotationPoint().set(pose.position()).add(shift, 0, 0);
        final ServerSubLevel subLevel = container.allocateNewSubLevel(pose);
        subLevel.setPlot(new BlockPos(bounds.minX() + shift, bounds.minY(), bounds.minZ()), new BlockPos(bounds.maxX() + shift, bounds.maxY(), bounds.maxZ()));
        for (final BlockPos pos : blocks) {
            if (shift == 0) {
                subLevel.getSelfMassTracker().addBlock(pos, level.getBlockState(pos));
            } else {
                level.setBlock(pos.offset(shift, 0, 0), level.getBlockState(pos), 2);
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        ((MergedMassTracker) subLevel.getMassTracker()).uploadData();
        return subLevel;
    }

    /**
     * How many chunks along x take the new plot ({@code bounds}) east of every plot, so far that neither a plot's nor the
     * new plot's colliders, scaled up to 16 about its middle, share a section with the other's.
     */
    private static int chunksEastOfEveryPlot(final SubLevelContainer container, final BoundingBox3ic bounds) {
        int east = bounds.minX();
        for (final SubLevel subLevel : container.getAllSubLevels()) {
            final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
            east = Math.max(east, plot.maxX() + reach(plot));
        }
        return (east >> 4) + 1 + Math.ceilDiv(reach(bounds), 16) - (bounds.minX() >> 4);
    }

    /** How far past each side along x a plot's colliders reach at the largest scale, 16, about its middle: 7.5 of its widths. */
    private static int reach(final BoundingBox3ic plot) {
        return (int) Math.ceil(7.5 * (plot.maxX() - plot.minX() + 1));
    }
}
