/*
 * The large suspension track block: it passes 1.5 and 0.0 to the shared suspension track
 * constructor and uses its own registered block entity type.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class LargeSuspensionTrackBlock extends SuspensionTrackBlock {
    public LargeSuspensionTrackBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.5F, 0.0F);
    }

    @Override
    public BlockEntityType<? extends SuspensionTrackBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.LARGE_SUSPENSION_TRACK.get();
    }
}
