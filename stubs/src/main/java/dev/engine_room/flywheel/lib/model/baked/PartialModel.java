// Stand-in for Flywheel's PartialModel: names an extra block model a renderer draws; one instance per location (models are not baked here).
package dev.engine_room.flywheel.lib.model.baked;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private static final Map<ResourceLocation, PartialModel> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation modelLocation;
    /** Stands for the model baked from the location. */
    private final BakedModel model = this::modelLocation;

    private PartialModel(final ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(final ResourceLocation modelLocation) {
        return ALL.computeIfAbsent(modelLocation, PartialModel::new);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }

    /** The baked model to draw. */
    public BakedModel get() {
        return model;
    }
}
