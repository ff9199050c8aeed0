// Stand-in for Sable's SubLevelSerializer: writes a sub-level (pose, plot, user data) to NBT and loads it back into a level.
package dev.ryanhcode.sable.sublevel.storage.serialization;

import dev.ryanhcode.sable.api.physics.mass.MergedMassTracker;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

public final class SubLevelSerializer {
    private SubLevelSerializer() {
    }

    public static CompoundTag toData(final ServerSubLevel subLevel) {
        final CompoundTag tag = new CompoundTag();
        tag.putString("uuid", subLevel.getUniqueId().toString());
        tag.put("pose", SableNBTUtils.writePose3d(subLevel.logicalPose()));
        tag.putLong("plot_min", subLevel.getPlot().getMin().asLong());
        tag.putLong("plot_max", subLevel.getPlot().getMax().asLong());
        tag.put("user_data", subLevel.getUserDataTag() != null ? subLevel.getUserDataTag().copy() : new CompoundTag());
        return tag;
    }

    public static SubLevelData fromData(final CompoundTag tag) {
        return new SubLevelData(UUID.fromString(tag.getString("uuid")), tag);
    }

    /** Makes the saved sub-level live again in the level, with the pose, plot and user data its data holds. */
    public static ServerSubLevel fullyLoad(final ServerLevel level, final SubLevelData data) {
        final ServerSubLevel subLevel = SubLevelContainer.getContainer(level).allocateSubLevel(data.id(),
                SableNBTUtils.readPose3d(data.fullTag().getCompound("pose")));
        subLevel.setPlot(BlockPos.of(data.fullTag().getLong("plot_min")), BlockPos.of(data.fullTag().getLong("plot_max")));
        subLevel.setUserDataTag(data.fullTag().getCompound("user_data"));
        // As Sable loads the plot's chunks: each section goes to the physics pipeline, and the plot's blocks are weighed.
        final BoundingBox3ic plot = subLevel.getPlot().getBoundingBox();
        final RapierPhysicsPipeline pipeline = (RapierPhysicsPipeline) SubLevelPhysicsSystem.require(level).getPipeline();
        for (int x = plot.minX() >> 4; x <= plot.maxX() >> 4; x++) {
            for (int y = plot.minY() >> 4; y <= plot.maxY() >> 4; y++) {
                for (int z = plot.minZ() >> 4; z <= plot.maxZ() >> 4; z++) {
                    pipeline.handleChunkSectionAddition(level.getChunk(x, z).getSection(level.getSectionIndexFromSectionY(y)), x, y, z, true);
                }
            }
        }
        for (int x = plot.minX(); x <= plot.maxX(); x++) {
            for (int y = plot.minY(); y <= plot.maxY(); y++) {
                for (int z = plot.minZ(); z <= plot.maxZ(); z++) {
                    final BlockPos pos = new BlockPos(x, y, z);
                    subLevel.getSelfMassTracker().addBlock(pos, level.getBlockState(pos));
                }
            }
        }
        ((MergedMassTracker) subLevel.getMassTracker()).uploadData();
        return subLevel;
    }
}
