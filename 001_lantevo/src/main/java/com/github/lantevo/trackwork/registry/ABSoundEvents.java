/*
 * Deferred registry for the mod's sound events; each holder resolves only after REGISTER has been
 * attached to the mod event bus and registration has run.
 */
package com.github.lantevo.trackwork.registry;

import com.github.lantevo.core.AeronauticsBeyond;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ABSoundEvents {
    public static final DeferredRegister<SoundEvent> REGISTER = DeferredRegister.create(Registries.SOUND_EVENT, AeronauticsBeyond.MOD_ID);

    public static final DeferredHolder<SoundEvent, SoundEvent> SPRING_TOOL = register("spring_tool");
    public static final DeferredHolder<SoundEvent, SoundEvent> HORN = register("horn");

    private ABSoundEvents() {
    }

    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // Variable-range events, so how far a sound carries scales with the volume it is played
        // at; the id comes from AeronauticsBeyond.path(name).
        return REGISTER.register(name, () -> SoundEvent.createVariableRangeEvent(AeronauticsBeyond.path(name)));
    }

    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }
}
