/*
 * Supplies the shaft partial model to the kinetic renderer, which turns that model by the block
 * entity's speed. Only the choice of model is overridden here.
 */
package com.github.lantevo.trackwork.client.render;

import com.github.lantevo.trackwork.client.ABPartialModels;
import com.github.lantevo.trackwork.content.track.TrackAdjusterBlock;
import com.github.lantevo.trackwork.content.track.TrackAdjusterBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

// The track adjuster's shaft turns with its speed.
public class TrackAdjusterRenderer extends KineticBlockEntityRenderer<TrackAdjusterBlockEntity> {
    public TrackAdjusterRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected SuperByteBuffer getRotatedModel(TrackAdjusterBlockEntity adjuster, BlockState state) {
        // The shaft faces the positive end of the block's AXIS, so one model serves both ends of
        // the pillar; a Y-axis block gets the UP-facing shaft.
        return CachedBuffers.partialFacing(ABPartialModels.TRACK_ADJUSTER_SHAFT, state,
                Direction.get(Direction.AxisDirection.POSITIVE, state.getValue(TrackAdjusterBlock.AXIS)));
    }
}
