// Stand-in for Sable's LevelPlot: a sub-level's plot, a box of block positions in the owning level; the blocks there are the sub-level's,
// and it carries the kinematic contraptions added to it.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelPlot {
    private final SubLevel subLevel;
    private final BlockPos min;
    private final BlockPos max;
    private final List<KinematicContraption> contraptions = new ArrayList<>();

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

    /** The block in the middle of the plot (rounded down). */
    public BlockPos getCenterBlock() {
        return new BlockPos(Math.floorDiv(min.getX() + max.getX(), 2), Math.floorDiv(min.getY() + max.getY(), 2),
                Math.floorDiv(min.getZ() + max.getZ(), 2));
    }

    public SubLevel getSubLevel() {
        return subLevel;
    }

    /** The plot's blocks, min and max inclusive. */
    public BoundingBox3ic getBoundingBox() {
        return new BoundingBox3i(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ());
    }

    public Collection<KinematicContraption> getContraptions() {
        return Collections.unmodifiableList(contraptions);
    }

    /** The contraption is carried here; on a server level it joins the physics as a kinematic body. */
    public void addContraption(final KinematicContraption contraption) {
        contraptions.add(contraption);
        if (subLevel.getLevel() instanceof ServerLevel level) {
            SubLevelPhysicsSystem.require(level).getPipeline().add(contraption);
        }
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
