// Stand-in for Sable's LevelPlot: a sub-level's plot, a box of block positions in the owning level; the blocks there are the sub-level's.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelPlot {
    private final SubLevel subLevel;
    private final BlockPos min;
    private final BlockPos max;

    /** The box from {@code min} to {@code max}, both inclusive. */
    public LevelPlot(final SubLevel subLevel, final BlockPos min, final BlockPos max) {
        this.subLevel = subLevel;
        this.min = new BlockPos(Math.min(min.getX(), max.getX()), Math.min(min.getY(), max.getY()), Math.min(min.getZ(), max.getZ()));
        this.max = new BlockPos(Math.max(min.getX(), max.getX()), Math.max(min.getY(), max.getY()), Math.max(min.getZ(), max.getZ()));
    }

    public BlockPos getMin() {
        return min;
    }

    public BlockPos getMax() {
        return max;
    }

    public boolean contains(final int x, final int y, final int z) {
        return x >= min.getX() && x <= max.getX() && y >= min.getY() && y <= max.getY() && z >= min.getZ() && z <= max.getZ();
    }

    /** The block entities in the plot that act on the body, in x, y, z order. */
    public Iterable<BlockEntitySubLevelActor> getBlockEntityActors() {
        final List<BlockEntitySubLevelActor> actors = new ArrayList<>();
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    final BlockEntity blockEntity = subLevel.getLevel().getBlockEntity(new BlockPos(x, y, z));
                    if (blockEntity instanceof BlockEntitySubLevelActor actor && !blockEntity.isRemoved()) {
                        actors.add(actor);
                    }
                }
            }
        }
        return actors;
    }
}
