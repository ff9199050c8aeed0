// Stand-in for Create's SimpleCustomRenderer: client item extensions that hand out one custom item renderer.
package com.simibubi.create.foundation.item.render;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class SimpleCustomRenderer implements IClientItemExtensions {
    protected final Item item;
    protected final CustomRenderedItemModelRenderer renderer;

    protected SimpleCustomRenderer(final Item item, final CustomRenderedItemModelRenderer renderer) {
        this.item = item;
        this.renderer = renderer;
    }

    @Override
    public CustomRenderedItemModelRenderer getCustomRenderer() {
        return renderer;
    }

    public static SimpleCustomRenderer create(final Item item, final CustomRenderedItemModelRenderer renderer) {
        return new SimpleCustomRenderer(item, renderer);
    }
}
