/*
 * Holds the clockwork worm entity type in a NeoForge DeferredRegister under the mod id.
 * register(modEventBus) attaches that register to the mod bus. The holder resolves only after
 * registration has run.
 */
package dev.evmevia.registry;

import dev.evmevia.EvmeVia;
import dev.evmevia.content.worm.ClockworkWormEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ACEntities {
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, EvmeVia.MOD_ID);

    /**
     * Uses the MISC category. ClockworkWormItem calls get() on this holder when it places a worm,
     * so that call needs registration to be done.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ClockworkWormEntity>> CLOCKWORK_WORM = ENTITY_TYPES
            .register("clockwork_worm", () -> EntityType.Builder.of(ClockworkWormEntity::new, MobCategory.MISC).build("clockwork_worm"));

    private ACEntities() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
