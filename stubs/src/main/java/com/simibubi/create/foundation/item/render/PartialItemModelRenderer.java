// Stand-in for Create's PartialItemModelRenderer: draws models for an item renderer; it keeps each draw instead of emitting quads.
package com.simibubi.create.foundation.item.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class PartialItemModelRenderer {
    /** One draw: the model, the pose it was drawn with and its light. */
    public record Drawn(BakedModel model, Matrix4f pose, int light) {
    }

    private final PoseStack poseStack;
    private final List<Drawn> drawn = new ArrayList<>();

    private PartialItemModelRenderer(final PoseStack poseStack) {
        this.poseStack = poseStack;
    }

    /** The renderer for one item draw (Create's custom item renderer makes one per draw). */
    public static PartialItemModelRenderer of(final ItemStack stack, final ItemDisplayContext transformType, final PoseStack poseStack,
                                              final MultiBufferSource buffer, final int overlay) {
        return new PartialItemModelRenderer(poseStack);
    }

    /** Draws the model with the current pose (kept, see drawn()). */
    public void render(final BakedModel model, final int light) {
        drawn.add(new Drawn(model, new Matrix4f(poseStack.last().pose()), light));
    }

    /** Stand-in helper: every draw, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }
}
