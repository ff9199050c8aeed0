/*
 * Item renderer for the track toolkit that draws the item's original baked model with the given
 * light and adds nothing else. The stack, display context and overlay passed in do not change what
 * is drawn.
 */
package com.github.lantevo.trackwork.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

// Draws the track toolkit from its item model.
public class TrackToolkitItemRenderer extends CustomRenderedItemModelRenderer {
    @Override
    protected void render(ItemStack stack, CustomRenderedItemModel model, PartialItemModelRenderer renderer, ItemDisplayContext transformType,
                          PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        renderer.render(model.getOriginalModel(), light);
    }
}
