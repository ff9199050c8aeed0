package net.daldetor.aeronautics.scaling;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.neoforge.event.ForgeSableSubLevelContainerReadyEvent;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.daldetor.aeronautics.scaling.client.SableAeronauticsScalingClient;
import net.daldetor.aeronautics.scaling.network.ScaleNetwork;
import net.daldetor.aeronautics.scaling.scale.ScaleEngineBridge;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

import org.slf4j.Logger;

/**
 * Entry point for the structure-scaling add-on.
 * <p>
 * It works in two layers:
 * <ul>
 *   <li><b>Visual</b>: a rendering scale factor applied to sub-level structures.</li>
 *   <li><b>Physics</b> (delegated to the optional scaling engine): colliders, mass, inertia, reach and
 *       interaction distances are scaled according to the factor.</li>
 * </ul>
 * <p>
 * With the engine installed, true physics scaling is always used. The config keys {@code enablePhysicsScaling} /
 * {@code scaleConnectedChain} remain for config-file compatibility. Without the engine, a structure
 * falls back to visual-only scaling.
 */
@Mod(SableAeronauticsScaling.MOD_ID)
public final class SableAeronauticsScaling {
    public static final String MOD_ID = "sable_aeronautics_scaling";
    public static final Logger LOGGER = LogUtils.getLogger();

    /** Mod ID of Sable. */
    public static final String SABLE_MOD_ID = "sable";
    /** Mod IDs of the optional compatibility mods. */
    public static final String PHOTOMANCY_MOD_ID = "sable_schematic_api";
    public static final String ENGINE_MOD_ID = "sablescale";
    public static final String SYNAXIS_MOD_ID = "synaxis";

    /**
     * NeoForge supplies the mod event bus and container. Payload registration is a mod-bus event,
     * so it goes on modBus, while game events go on NeoForge.EVENT_BUS.
     */
    public SableAeronauticsScaling(final IEventBus modBus, final ModContainer container) {
        // Common config (scale range, step, physics switches), stored under config/.
        container.registerConfig(ModConfig.Type.COMMON, ScaleConfig.SPEC);

        // Register network payload serialization.
        modBus.addListener(this::onRegisterPayloads);

        // Re-apply scales once a sub-level container is ready (e.g. after a world reload).
        NeoForge.EVENT_BUS.addListener(this::onContainerReady);

        // Sync the current scale values when a player logs in.
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);

        // With the engine installed, listen for its events.
        if (ModList.get().isLoaded(ENGINE_MOD_ID)) {
            ScaleEngineBridge.registerEvents();
        }

        // Client-side setup.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            SableAeronauticsScalingClient.init(modBus);
        }

        // isLoaded() is queried again here only to report each optional mod in the log.
        LOGGER.info("[SableAeronauticsScaling] loaded, version {}. scaling engine({})={}, blueprint tool({})={}, welding({})={}",
                container.getModInfo().getVersion(),
                ENGINE_MOD_ID, ModList.get().isLoaded(ENGINE_MOD_ID),
                PHOTOMANCY_MOD_ID, ModList.get().isLoaded(PHOTOMANCY_MOD_ID),
                SYNAXIS_MOD_ID, ModList.get().isLoaded(SYNAXIS_MOD_ID));
    }

    private void onRegisterPayloads(final RegisterPayloadHandlersEvent event) {
        // This string is the payload protocol version for the registrar. Both sides register under
        // it, so changing it makes peers that use the other value disagree on the protocol.
        ScaleNetwork.register(event.registrar("2"));
    }

    /** A sub-level container is ready (e.g. after a world reload): re-apply all stored scales. */
    private void onContainerReady(final ForgeSableSubLevelContainerReadyEvent event) {
        SubLevelScales.reapplyStoredScales(event.getLevel(), event.getContainer());
    }

    /** Player logs in: send the snapshot of current scale values so the client table is complete. */
    private void onPlayerLoggedIn(final PlayerEvent.PlayerLoggedInEvent event) {
        // The login event exposes a Player. Only a ServerPlayer has a connection to send the
        // snapshot through, so any other type is skipped.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            ScaleNetwork.sendSnapshot(serverPlayer);
        }
    }

    private void onServerStarted(final ServerStartedEvent event) {
        // Runs once per server start, after the server has finished loading its levels.
        SubLevelScales.enforceLimits(event.getServer());
    }
}
