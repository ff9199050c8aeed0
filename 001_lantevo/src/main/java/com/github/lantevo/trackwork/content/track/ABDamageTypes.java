/*
 * Holds the key of the run-over damage type and builds damage sources of that type. The type is
 * looked up in the level's damage type registry on every call.
 */
package com.github.lantevo.trackwork.content.track;

import com.github.lantevo.core.AeronauticsBeyond;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class ABDamageTypes {
    public static final ResourceKey<DamageType> RUN_OVER = ResourceKey.create(Registries.DAMAGE_TYPE, AeronauticsBeyond.path("run_over"));

    private ABDamageTypes() {
    }

    public static DamageSource runOver(Level level) {
        // getHolderOrThrow throws if the registry holds no entry under RUN_OVER.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(RUN_OVER));
    }
}
