// Stand-in for Create's CustomRenderedItemModel: an item's baked model wrapped so a custom renderer draws it.
package com.simibubi.create.foundation.item.render;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public class CustomRenderedItemModel implements BakedModel {
    private final BakedModel originalModel;

    public CustomRenderedItemModel(final BakedModel originalModel) {
        this.originalModel = originalModel;
    }

    public BakedModel getOriginalModel() {
        return originalModel;
    }

    @Override
    public ResourceLocation modelLocation() {
        return originalModel.modelLocation();
    }
}
