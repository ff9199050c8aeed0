// Stand-in for Minecraft's ItemRenderer: draws item stacks (drawing is not rebuilt: it keeps each draw).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class ItemRenderer {
    /** One draw: the stack, how it is shown, its light and the pose's matrix then. */
    public record Drawn(ItemStack stack, ItemDisplayContext displayContext, int light, Matrix4f pose) {
    }

    private final List<Drawn> drawn = new ArrayList<>();

    /** Draws the stack's model as the display context shows it, at the pose's current matrix. */
    public void renderStatic(final ItemStack stack, final ItemDisplayContext displayContext, final int packedLight, final int packedOverlay,
                             final PoseStack poseStack, final MultiBufferSource buffer, @Nullable final Level level, final int seed) {
        drawn.add(new Drawn(stack, displayContext, packedLight, new Matrix4f(poseStack.last().pose())));
    }

    /** Stand-in helper: every draw, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }
}
