// Stand-in for Sable's SubLevelAssemblyHelper: makes a new sub-level of blocks of a level.
package dev.ryanhcode.sable.api;

import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class SubLevelAssemblyHelper {
    private SubLevelAssemblyHelper() {
    }

    /**
     * A new sub-level holding the blocks, placed where they stand and turning about the anchor block's centre. Plots are
     * regions of the level here, so the blocks stay where they are and the bounds become the new sub-level's plot. Its mass
     * tracker weighs the blocks and the mass data is uploaded (which puts the rotation point at the centre of mass).
     */
    public static ServerSubLevel assembleBlocks(final ServerLevel level, final BlockPos anchor, final Iterable<BlockPos> blocks,
                                                final BoundingBox3ic bounds) {
        final Pose3d pose = new Pose3d();
        pose.position().set(anchor.getX() + 0.5, anchor.getY() + 0.5, anchor.getZ() + 0.5);
        pose.rotationPoint().set(pose.position());
        final ServerSubLevel subLevel = SubLevelContainer.getContainer(level).allocateNewSubLevel(pose);
        subLevel.setPlot(new BlockPos(bounds.minX(), bounds.minY(), bounds.minZ()), new BlockPos(bounds.maxX(), bounds.maxY(), bounds.maxZ()));
        for (final BlockPos pos : blocks) {
            subLevel.getSelfMassTracker().addBlock(pos, level.getBlockState(pos));
        }
        ((MergedMassTracker) subLevel.getMassTracker()).uploadData();
        return subLevel;
    }
}
