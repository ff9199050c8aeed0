/*
 * Draws the horn's bell partial model every frame, using the block state and the light value the
 * game passes in, on the solid render layer. The horn's note and powered flag play no part in what
 * is drawn.
 */
package com.github.lantevo.trackwork.client.render;

import com.github.lantevo.trackwork.client.ABPartialModels;
import com.github.lantevo.trackwork.content.track.HornBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.createmod.catnip.render.CachedBuffers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

// Draws the horn's bell.
public class HornBlockEntityRenderer implements BlockEntityRenderer<HornBlockEntity> {
    public HornBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(HornBlockEntity horn, float partialTicks, PoseStack ms, MultiBufferSource buffer, int light, int overlay) {
        // No translation or rotation is applied first, so every horn's bell is drawn with the pose
        // stack exactly as the caller set it up.
        CachedBuffers.partial(ABPartialModels.HORN_BELL, horn.getBlockState())
                .light(light)
                .renderInto(ms, buffer.getBuffer(RenderType.solid()));
    }
}
