// Stand-in for Actually Additions' DefaultFarmerBehavior: how the farmer works soil.
package de.ellpeck.actuallyadditions.mod.misc.apiimpl.farmer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class DefaultFarmerBehavior {
    private DefaultFarmerBehavior() {
    }

    /** Tills dirt or grass with air above into farmland, as a hoe does. */
    public static void useHoeAt(final Level level, final BlockPos pos) {
        final BlockState state = level.getBlockState(pos);
        if ((state.is(Blocks.DIRT) || state.getBlock() instanceof GrassBlock) && level.getBlockState(pos.above()).isAir()) {
            level.setBlockAndUpdate(pos, Blocks.FARMLAND.defaultBlockState());
        }
    }
}
