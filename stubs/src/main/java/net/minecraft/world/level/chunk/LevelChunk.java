// Stand-in for Minecraft's LevelChunk: a 16-wide column of its level that keeps the column's blocks; its sections read them.
package net.minecraft.world.level.chunk;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public LevelChunk(final Level level, final int x, final int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level getLevel() {
        return level;
    }

    /** The section at the index counted from the bottom of the world (section y -4, block y -64). */
    public LevelChunkSection getSection(final int index) {
        return new LevelChunkSection(level, x, index - 4, z);
    }

    public BlockState getBlockState(final BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Puts the state at pos (an immutable position in this column); answers the state it replaced, or null when it was already there. */
    @Nullable
    public BlockState setBlockState(final BlockPos pos, final BlockState state, final boolean isMoving) {
        final BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return null;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // Sable's chunk hook: the server level's physics pipeline hears of the change (it uploads the section of a plot), and so does
        // the sub-level whose plot holds the block.
        if (level instanceof ServerLevel server && SubLevelPhysicsSystem.require(server).getPipeline() instanceof RapierPhysicsPipeline pipeline) {
            final SectionPos section = SectionPos.of(pos);
            pipeline.handleBlockChange(section, getSection(level.getSectionIndexFromSectionY(section.getY())), pos.getX(), pos.getY(), pos.getZ(), old, state);
            if (Sable.HELPER.getContaining(server, pos) instanceof ServerSubLevel subLevel) {
                subLevel.onBlockChange(pos, old, state);
            }
        }
        return old;
    }
}
