/*
 * Defines a track block whose track point radius and downward offset are fixed for each block
 * instance. The public constructor uses radius 0.5 and no offset, and subclasses pass their own
 * values. Its block entity type is the registered physics track type.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PhysEntityTrackBlock extends TrackBaseBlock<PhysEntityTrackBlockEntity> implements SizedTrackPointBlock {
    /**
     * Returned unchanged as the track point size.
     */
    private final float baseWheelRadius;
    private final float baseDownwardOffset;

    public PhysEntityTrackBlock(BlockBehaviour.Properties properties) {
        this(properties, 0.5f, 0.0f);
    }

    protected PhysEntityTrackBlock(BlockBehaviour.Properties properties, float baseWheelRadius,
                                   float baseDownwardOffset) {
        super(properties);
        this.baseWheelRadius = baseWheelRadius;
        this.baseDownwardOffset = baseDownwardOffset;
    }

    @Override
    public Class<PhysEntityTrackBlockEntity> getBlockEntityClass() {
        return PhysEntityTrackBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends PhysEntityTrackBlockEntity> getBlockEntityType() {
        return ABBlockEntityTypes.PHYS_TRACK.get();
    }

    @Override
    public float getTrackPointWheelRadius() {
        return this.baseWheelRadius;
    }

    @Override
    public float getTrackPointDownwardOffset() {
        return this.baseDownwardOffset;
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        // PASS leaves wrench clicks on this block unhandled here.
        return InteractionResult.PASS;
    }

}
