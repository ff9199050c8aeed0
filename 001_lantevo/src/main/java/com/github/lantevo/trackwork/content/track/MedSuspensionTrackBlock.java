/*
 * The medium suspension track block: it passes 1.0 and 0.0 to the shared suspension track
 * constructor and uses its own registered block entity type.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class MedSuspensionTrackBlock extends SuspensionTrackBlock {
    public MedSuspensionTrackBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.0F, 0.0F);
    }

    @Override
    public BlockEntityType<? extends SuspensionTrackBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.MED_SUSPENSION_TRACK.get();
    }
}
