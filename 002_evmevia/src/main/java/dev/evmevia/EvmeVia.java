package dev.evmevia;

import com.simibubi.create.foundation.data.CreateRegistrate;

import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACItems;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(EvmeVia.MOD_ID)
public final class EvmeVia {
    public static final String MOD_ID = "evmevia";

    private static final CreateRegistrate REGISTRATE = CreateRegistrate.create(MOD_ID);

    public EvmeVia(IEventBus modEventBus) {
        REGISTRATE.registerEventListeners(modEventBus);
        ACItems.register();
        ACBlocks.register();
    }

    public static CreateRegistrate registrate() {
        return REGISTRATE;
    }

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
