/*
 * Draws the simple wheel model facing the block's horizontal facing, then applies three steps in
 * order: a translation built from the two offsets and the travel, a steering turn about UP, and a
 * spin about the axle. Every value is read from the block entity each frame.
 */
package com.github.lantevo.trackwork.client.render;

import com.github.lantevo.trackwork.client.ABPartialModels;
import com.github.lantevo.trackwork.content.track.WheelBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

// The wheel hangs at its travel, moved by its offsets, steers about the vertical and spins about its axle.
public class WheelBlockEntityRenderer extends KineticBlockEntityRenderer<WheelBlockEntity> {
    public WheelBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(WheelBlockEntity wheel, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = wheel.getBlockState();
        Direction facing = state.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
        // The axial offset moves the wheel along its axle and the horizontal offset moves it
        // across the axle, so which of x and z receives each offset depends on the axle's axis.
        boolean axleAlongX = facing.getAxis() == Direction.Axis.X;
        float axial = wheel.getAxialOffset();
        float horizontal = wheel.getHorizontalOffset();
        CachedBuffers.partialFacing(ABPartialModels.SIMPLE_WHEEL, state, facing)
                .translate(axleAlongX ? axial : horizontal, -wheel.getWheelTravel(partialTicks), axleAlongX ? horizontal : axial)
                .rotateCentered((float) Math.toRadians(wheel.getSteeringDegrees()), Direction.UP)
                .rotateCentered((float) Math.toRadians(wheel.getFreeWheelAngle(partialTicks)),
                        Direction.get(Direction.AxisDirection.POSITIVE, facing.getAxis()))
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }
}
