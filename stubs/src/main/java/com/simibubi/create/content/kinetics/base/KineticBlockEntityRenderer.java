// Stand-in for Create's KineticBlockEntityRenderer: draws a kinetic block's rotating model, turned by its speed around its axis.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(final BlockEntityRendererProvider.Context context) {
    }

    /** As Create's SafeBlockEntityRenderer: draws unless the block entity is gone. */
    @Override
    public void render(final T be, final float partialTicks, final PoseStack ms, final MultiBufferSource buffer, final int light,
                       final int overlay) {
        if (!be.isRemoved()) {
            renderSafe(be, partialTicks, ms, buffer, light, overlay);
        }
    }

    /**
     * Draws the rotated model into the solid buffer, turned around the block's rotation axis by the angle its speed
     * reaches at this moment: speed rpm is speed * 360 degrees per 1200 ticks.
     */
    protected void renderSafe(final T be, final float partialTicks, final PoseStack ms, final MultiBufferSource buffer, final int light,
                              final int overlay) {
        final BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof IRotate rotate)) {
            return;
        }
        final float time = (be.getLevel() == null ? 0 : be.getLevel().getGameTime()) + partialTicks;
        final float degrees = time * be.getSpeed() * 3F / 10 % 360;
        final Direction axis = Direction.get(Direction.AxisDirection.POSITIVE, rotate.getRotationAxis(state));
        getRotatedModel(be, state).rotateCentered((float) Math.toRadians(degrees), axis).light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }

    /** As renderSafe, for any model and buffer, at the game time (Create takes no partial ticks here). */
    public static void renderRotatingBuffer(final KineticBlockEntity be, final SuperByteBuffer superBuffer, final PoseStack ms,
                                            final VertexConsumer buffer, final int light) {
        final float time = be.getLevel() == null ? 0 : be.getLevel().getGameTime();
        final float degrees = time * be.getSpeed() * 3F / 10 % 360;
        final Direction axis = Direction.get(Direction.AxisDirection.POSITIVE, ((IRotate) be.getBlockState().getBlock()).getRotationAxis(be.getBlockState()));
        superBuffer.rotateCentered((float) Math.toRadians(degrees), axis).light(light).renderInto(ms, buffer);
    }

    /** The model that turns: the block's own. */
    protected SuperByteBuffer getRotatedModel(final T be, final BlockState state) {
        return CachedBuffers.block(state);
    }
}
