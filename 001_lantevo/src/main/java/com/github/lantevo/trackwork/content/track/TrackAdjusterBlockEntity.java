/*
 * On each server tick while the shaft turns, finds the sub-level that contains this block and
 * passes it the block's axis and signed speed through
 * SubLevelSuspensionController.applyAdjustment. Client ticks, a stopped shaft and a block outside
 * a server sub-level all do nothing.
 */
package com.github.lantevo.trackwork.content.track;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TrackAdjusterBlockEntity extends KineticBlockEntity {
    public TrackAdjusterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level == null || this.level.isClientSide || this.getSpeed() == 0.0F) {
            return;
        }
        if (Sable.HELPER.getContaining(this.level, this.getBlockPos()) instanceof ServerSubLevel subLevel) {
            // The speed keeps its sign, so reversing the shaft passes a negative value.
            SubLevelSuspensionController.applyAdjustment(subLevel, this.getBlockState().getValue(TrackAdjusterBlock.AXIS), this.getSpeed());
        }
    }
}
