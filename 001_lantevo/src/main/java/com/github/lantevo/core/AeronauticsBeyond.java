/*
 * Main mod entry point, constructed by NeoForge with the mod event bus. Its constructor wires
 * things up in order: creative tabs and sounds, then the shared registrate's tooltip factory and
 * event listeners, the server config, and item, block and block-entity registration. After those
 * come client-only ponder scenes, network payload registration, and a Create contraption movement
 * rule for wheel and track blocks. The registrate is created once in a static field and handed out
 * through registrate().
 */
package com.github.lantevo.core;

import com.github.lantevo.trackwork.ABTooltipModifiers;
import com.github.lantevo.trackwork.client.ponder.ABPonderPlugin;
import com.github.lantevo.trackwork.content.track.OleoWheelBlock;
import com.github.lantevo.trackwork.content.track.TrackBaseBlock;
import com.github.lantevo.trackwork.content.track.WheelBlock;
import com.github.lantevo.trackwork.network.ABTrackSyncPayloads;
import com.github.lantevo.trackwork.registry.ABBlockEntityTypes;
import com.github.lantevo.trackwork.registry.ABBlocks;
import com.github.lantevo.trackwork.registry.ABCreativeTabs;
import com.github.lantevo.trackwork.registry.ABItems;
import com.github.lantevo.trackwork.registry.ABSoundEvents;
import com.simibubi.create.api.contraption.BlockMovementChecks;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(AeronauticsBeyond.MOD_ID)
public final class AeronauticsBeyond {
    public static final String MOD_ID = "lantevo";
    public static final String MOD_NAME = "Aeronautics No Horizon";

    /**
     * Created during class initialization, before the constructor runs. Setting its default tab
     * reads the key of the creative-tab holder.
     */
    private static final AeroRegistrate REGISTRATE = createRegistrate();

    public AeronauticsBeyond(IEventBus modEventBus, ModContainer modContainer) {
        ABCreativeTabs.register(modEventBus);
        ABSoundEvents.register(modEventBus);

        // Each item's tooltip chains Create's standard description with the ported modifier.
        // mapNull turns a null result for uncovered items into a no-op.
        REGISTRATE.setTooltipModifierFactory(item -> new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE)
                .andThen(TooltipModifier.mapNull(ABTooltipModifiers.portedFromTrackwork(item))));
        REGISTRATE.registerEventListeners(modEventBus);
        ABConfigs.register(modContainer);

        ABItems.register();
        ABBlocks.register();
        ABBlockEntityTypes.register();
        // Ponder classes exist only on the client, so they are registered only on the physical
        // client.
        if (FMLEnvironment.dist == Dist.CLIENT)
            ABPonderPlugin.registerPlugin();

        modEventBus.addListener(ABTrackSyncPayloads::register);

        // Wheel and track blocks must always be carried along when a contraption is assembled
        BlockMovementChecks.registerMovementNecessaryCheck((state, level, pos) -> {
            var block = state.getBlock();
            if (block instanceof OleoWheelBlock
                    || block instanceof WheelBlock
                    || block instanceof TrackBaseBlock)
                return BlockMovementChecks.CheckResult.SUCCESS;
            // PASS leaves the decision to other registered checks instead of forbidding movement.
            return BlockMovementChecks.CheckResult.PASS;
        });
    }

    public static AeroRegistrate registrate() {
        return REGISTRATE;
    }

    private static AeroRegistrate createRegistrate() {
        AeroRegistrate registrate = new AeroRegistrate(MOD_ID);
        registrate.defaultCreativeTab(ABCreativeTabs.BASE_CREATIVE_TAB.getKey());
        return registrate;
    }

    /**
     * Builds an id in this mod's namespace. A null path returns null instead of failing.
     */
    public static ResourceLocation path(String path) {
        return path == null ? null : ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
