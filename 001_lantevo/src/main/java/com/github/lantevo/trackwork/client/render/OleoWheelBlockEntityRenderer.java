/*
 * Draws the oleo gear as two partial models with two separate facings: the strut turned toward
 * STRUT_FACING and the wheel turned toward the axle. The wheel's transforms read its travel,
 * steering and spin from the block entity for the frame's partial tick.
 */
package com.github.lantevo.trackwork.client.render;

import com.github.lantevo.trackwork.client.ABPartialModels;
import com.github.lantevo.trackwork.content.track.OleoWheelBlock;
import com.github.lantevo.trackwork.content.track.OleoWheelBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

// The strut points where it faces; below a deployed strut the wheel hangs at its travel, steers and spins.
public class OleoWheelBlockEntityRenderer extends KineticBlockEntityRenderer<OleoWheelBlockEntity> {
    public OleoWheelBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(OleoWheelBlockEntity oleo, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = oleo.getBlockState();
        // The axle direction orients the wheel model and also gives the spin axis further down.
        Direction axle = state.getValue(OleoWheelBlock.AXLE_FACING);
        CachedBuffers.partialFacing(ABPartialModels.OLEO_STRUT, state, state.getValue(OleoWheelBlock.STRUT_FACING))
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
        CachedBuffers.partialFacing(ABPartialModels.OLEO_WHEEL, state, axle)
                .translate(0.0F, oleo.isStowed() ? 0.0F : -oleo.getWheelTravel(partialTicks), 0.0F)
                .rotateCentered((float) Math.toRadians(oleo.getSteeringValue() * 30.0F), Direction.UP)
                .rotateCentered((float) Math.toRadians(oleo.getFreeWheelAngle(partialTicks)),
                        Direction.get(Direction.AxisDirection.POSITIVE, axle.getAxis()))
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }
}
