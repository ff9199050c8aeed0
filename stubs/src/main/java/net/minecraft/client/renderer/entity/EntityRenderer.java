// Stand-in for Minecraft's EntityRenderer: draws the entities of a type (drawing is not rebuilt).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(final EntityRendererProvider.Context context) {
    }

    /** Draws the entity; the game draws its name tag here. */
    public void render(final T entity, final float entityYaw, final float partialTick, final PoseStack poseStack,
                       final MultiBufferSource buffer, final int packedLight) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);
}
