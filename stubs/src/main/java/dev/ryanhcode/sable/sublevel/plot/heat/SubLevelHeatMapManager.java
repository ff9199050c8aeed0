// Stand-in for Sable's SubLevelHeatMapManager: splits groups of blocks cut off from the rest of a sub-level into sub-levels of
// their own at its next tick; finding the groups is not rebuilt, they are queued (stand-in helper).
package dev.ryanhcode.sable.sublevel.plot.heat;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class SubLevelHeatMapManager {
    private ServerSubLevel subLevel;
    private final List<Set<BlockPos>> cutOff = new ArrayList<>();

    public SubLevelHeatMapManager(final ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    /** Stand-in helper: a group of the sub-level's blocks found cut off from the rest. */
    public void queueSplit(final Set<BlockPos> blocks) {
        cutOff.add(Set.copyOf(blocks));
    }

    public void tick() {
        for (final Set<BlockPos> blocks : List.copyOf(cutOff)) {
            split(blocks);
        }
        cutOff.clear();
    }

    private void split(final Set<BlockPos> blocks) {
        final BoundingBox3i bounds = new BoundingBox3i();
        BlockPos anchor = null;
        for (final BlockPos pos : blocks) {
            anchor = anchor == null ? pos : anchor;
            bounds.set(Math.min(bounds.minX(), pos.getX()), Math.min(bounds.minY(), pos.getY()), Math.min(bounds.minZ(), pos.getZ()),
                    Math.max(bounds.maxX(), pos.getX()), Math.max(bounds.maxY(), pos.getY()), Math.max(bounds.maxZ(), pos.getZ()));
        }
        if (anchor != null) {
            SubLevelAssemblyHelper.assembleBlocks(subLevel.getLevel(), anchor, blocks, bounds);
        }
    }
}
