// Stand-in for Minecraft's BakedModel: a model ready to draw; models are not baked here, so it only names its model.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public interface BakedModel {
    /** Stand-in helper: the model it stands for. */
    ResourceLocation modelLocation();
}
