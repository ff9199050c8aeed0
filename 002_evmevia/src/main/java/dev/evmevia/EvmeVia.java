/*
 * Mod entry point. The constructor hooks the shared CreateRegistrate into the mod event bus, loads
 * the item, block and block entity registries, and registers entities, recipe types and
 * serializers. It also adds listeners for a stress relay packet and for four capability
 * registrations. Partial models are initialised at client setup, and only on a client
 * distribution.
 */
package dev.evmevia;

import com.simibubi.create.foundation.data.CreateRegistrate;

import dev.evmevia.compat.create_sa.ElectricPortableDrillItem;
import dev.evmevia.content.diving.ElectricNetheriteBacktankItem;
import dev.evmevia.content.dynamo.CrystallineDynamoBlockEntity;
import dev.evmevia.content.stress.StressRelaySettingsPacket;
import dev.evmevia.content.worm.ClockworkWormItem;
import dev.evmevia.registry.ACBlockEntities;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACEntities;
import dev.evmevia.registry.ACItems;
import dev.evmevia.registry.ACPartialModels;
import dev.evmevia.registry.ACRecipeSerializers;
import dev.evmevia.registry.ACRecipeTypes;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(EvmeVia.MOD_ID)
public final class EvmeVia {
    public static final String MOD_ID = "evmevia";

    private static final CreateRegistrate REGISTRATE = CreateRegistrate.create(MOD_ID);

    public EvmeVia(IEventBus modEventBus) {
        REGISTRATE.registerEventListeners(modEventBus);
        ACItems.register();
        ACBlocks.register();
        ACBlockEntities.register();
        ACEntities.register(modEventBus);
        ACRecipeTypes.register(modEventBus);
        ACRecipeSerializers.register(modEventBus);
        modEventBus.addListener(StressRelaySettingsPacket::register);
        modEventBus.addListener(ElectricNetheriteBacktankItem::registerCapabilities);
        modEventBus.addListener(ElectricPortableDrillItem::registerCapabilities);
        modEventBus.addListener(ClockworkWormItem::registerCapabilities);
        modEventBus.addListener(CrystallineDynamoBlockEntity::registerCapabilities);
        // The dist check means a dedicated server never adds the client setup listener, so
        // ACPartialModels is not initialised there.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modEventBus.addListener((FMLClientSetupEvent event) -> ACPartialModels.init());
        }
    }

    /**
     * The single registrate created for MOD_ID.
     */
    public static CreateRegistrate registrate() {
        return REGISTRATE;
    }

    /**
     * Builds an id in this mod's namespace, so asResource("drill") gives evmevia:drill.
     */
    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
