/*
 * Draws the wheel of a suspension track segment, facing the positive end of its axle. The wheel is
 * shifted along whichever world axis the belt runs on, lowered by its travel and spun by its
 * free-wheel angle. Every per-frame value comes from the block entity.
 */
package com.github.lantevo.trackwork.client.render;

import com.github.lantevo.trackwork.client.ABPartialModels;
import com.github.lantevo.trackwork.content.track.SuspensionTrackBlock;
import com.github.lantevo.trackwork.content.track.SuspensionTrackBlockEntity;
import com.github.lantevo.trackwork.content.track.TrackBaseBlock;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

// Unless blank, the track's wheel hangs at its travel, moved along the belt by its offset, and spins about the axle.
public class SuspensionTrackBlockEntityRenderer extends KineticBlockEntityRenderer<SuspensionTrackBlockEntity> {
    public SuspensionTrackBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected void renderSafe(SuspensionTrackBlockEntity track, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light,
                              int overlay) {
        BlockState state = track.getBlockState();
        // A blank segment returns before any buffer is fetched, so no wheel is drawn for it.
        if (state.getValue(SuspensionTrackBlock.VARIANT) == SuspensionTrackBlock.TrackVariant.blank) {
            return;
        }
        Direction axle = Direction.get(Direction.AxisDirection.POSITIVE, state.getValue(TrackBaseBlock.AXIS));
        // The belt direction comes from getConnectionAxis, not from the axle. An axle on X runs
        // the belt along Z, so the offset goes into the z slot.
        boolean beltAlongX = TrackBaseBlock.getConnectionAxis(state) == Direction.Axis.X;
        float offset = track.getHorizontalOffset();
        CachedBuffers.partialFacing(ABPartialModels.TRACK_WHEEL, state, axle)
                .translate(beltAlongX ? offset : 0.0F, -track.getWheelTravel(partialTicks), beltAlongX ? 0.0F : offset)
                .rotateCentered((float) Math.toRadians(track.getFreeWheelAngle(partialTicks)), axle)
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }
}
