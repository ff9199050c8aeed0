// Stand-in for Minecraft's ItemRenderer: draws item stacks (drawing is not rebuilt).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {
    /** Draws the stack's model as the display context shows it, at the pose's current matrix. */
    public void renderStatic(final ItemStack stack, final ItemDisplayContext displayContext, final int packedLight, final int packedOverlay,
                             final PoseStack poseStack, final MultiBufferSource buffer, @Nullable final Level level, final int seed) {
    }
}
