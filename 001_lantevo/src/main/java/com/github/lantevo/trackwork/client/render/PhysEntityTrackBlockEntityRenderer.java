/*
 * Draws the phys-entity track as a single wheel model facing the positive end of the block's axis.
 * The wheel is lowered by the track point's downward offset and spun by its free-wheel angle, and
 * both values are read for the frame's partial tick.
 */
package com.github.lantevo.trackwork.client.render;

import com.github.lantevo.trackwork.client.ABPartialModels;
import com.github.lantevo.trackwork.content.track.PhysEntityTrackBlockEntity;
import com.github.lantevo.trackwork.content.track.TrackBaseBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

// The phys track's wheel sits at its downward offset and spins about the axle.
public class PhysEntityTrackBlockEntityRenderer extends KineticBlockEntityRenderer<PhysEntityTrackBlockEntity> {
    public PhysEntityTrackBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(PhysEntityTrackBlockEntity track, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light,
                              int overlay) {
        BlockState state = track.getBlockState();
        // Only the positive end of the axis is used, so the model's facing depends on the axis
        // alone: an X axis always gives EAST.
        Direction axle = Direction.get(Direction.AxisDirection.POSITIVE, state.getValue(TrackBaseBlock.AXIS));
        CachedBuffers.partialFacing(ABPartialModels.TRACK_WHEEL, state, axle)
                .translate(0.0F, -track.getPointDownwardOffset(partialTicks), 0.0F)
                .rotateCentered((float) Math.toRadians(track.getFreeWheelAngle(partialTicks)), axle)
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }
}
