// Stand-in for Actually Additions' EntityWorm: a worm put in soil; every 20 ticks it tills the soil of the 3x3 around it.
package de.ellpeck.actuallyadditions.mod.entity;

import de.ellpeck.actuallyadditions.mod.misc.apiimpl.farmer.DefaultFarmerBehavior;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.state.BlockState;

public class EntityWorm extends Entity {
    /** Ticks the worm has lived. */
    public int timer;

    public EntityWorm(final EntityType<EntityWorm> type, final Level level) {
        super(level);
    }

    /** Whether a worm may work the soil at pos: farmland, dirt or grass, with air or a plant above. */
    public static boolean canWormify(final Level level, final BlockPos pos, final BlockState state) {
        final Block block = state.getBlock();
        final BlockState above = level.getBlockState(pos.above());
        return (block instanceof FarmBlock || block instanceof GrassBlock || block == Blocks.DIRT)
                && (above.isAir() || above.getBlock() instanceof BonemealableBlock);
    }

    /** Tills the soil under it, and that around it 55 % of the time. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || ++timer % 20 != 0) {
            return;
        }
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                final BlockPos pos = blockPosition().offset(x, 0, z);
                final BlockState state = level().getBlockState(pos);
                if (canWormify(level(), pos, state) && !(state.getBlock() instanceof FarmBlock)
                        && (x == 0 && z == 0 || level().random.nextFloat() >= 0.45F)) {
                    DefaultFarmerBehavior.useHoeAt(level(), pos);
                }
            }
        }
    }

    protected void readAdditionalSaveData(final CompoundTag compound) {
        timer = compound.getInt("Timer");
    }

    protected void addAdditionalSaveData(final CompoundTag compound) {
        compound.putInt("Timer", timer);
    }
}
