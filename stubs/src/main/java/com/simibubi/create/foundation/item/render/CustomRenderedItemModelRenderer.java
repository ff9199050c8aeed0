// Stand-in for Create's CustomRenderedItemModelRenderer: the base of Create-style item renderers (drawing is not rebuilt, so no render method).
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public abstract class CustomRenderedItemModelRenderer extends BlockEntityWithoutLevelRenderer {
    public CustomRenderedItemModelRenderer() {
    }
}
