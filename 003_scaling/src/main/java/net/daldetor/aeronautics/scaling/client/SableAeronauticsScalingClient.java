/*
 * Client-side bootstrap: init hooks the client setup event on the mod bus. The queued work adds
 * the scaling page to the blueprint tool only when sable_schematic_api is loaded, and logs either
 * outcome.
 */
package net.daldetor.aeronautics.scaling.client;

import dev.rew1nd.sableschematicapi.tool.client.mode.BlueprintToolModes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

/**
 * Client-only setup: registers the "Structure Scaling" page with the Sable Photomancy
 * blueprint tool when that mod is present.
 */
public final class SableAeronauticsScalingClient {
    private SableAeronauticsScalingClient() {
    }

    public static void init(IEventBus modBus) {
        // enqueueWork defers registration to the main thread instead of running it on the parallel
        // setup worker.
        modBus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(SableAeronauticsScalingClient::registerBlueprintMode));
    }

    private static void registerBlueprintMode() {
        // The check comes before any BlueprintToolModes call, so the optional API is only used
        // when its mod is present.
        if (!ModList.get().isLoaded("sable_schematic_api")) {
            SableAeronauticsScaling.LOGGER.info("[SableAeronauticsScaling] Sable Photomancy (sable_schematic_api) not detected; blueprint tool UI extension is disabled.");
            return;
        }
        try {
            BlueprintToolModes.registerDefaults();
            BlueprintToolModes.register(new ScaleToolMode());
            SableAeronauticsScaling.LOGGER.info("[SableAeronauticsScaling] Registered the \"Structure Scaling\" page in the blueprint tool.");
        } catch (Throwable throwable) {
            SableAeronauticsScaling.LOGGER.error("[SableAeronauticsScaling] Failed to register the \"Structure Scaling\" page in the blueprint tool", throwable);
        }
    }
}
