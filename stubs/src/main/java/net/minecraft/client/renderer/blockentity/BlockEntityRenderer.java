// Stand-in for Minecraft's BlockEntityRenderer (with NeoForge's render bounds): draws a kind of block entity (drawing is not rebuilt).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                int packedOverlay);

    /** Whether it is drawn while its block is off screen. */
    default boolean shouldRenderOffScreen(final T blockEntity) {
        return false;
    }

    /** How far away (blocks) it is still drawn. */
    default int getViewDistance() {
        return 64;
    }

    /** NeoForge: the box that must be on screen for it to be drawn, by default its block. */
    default AABB getRenderBoundingBox(final T blockEntity) {
        return new AABB(blockEntity.getBlockPos());
    }
}
