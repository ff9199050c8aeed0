// Stand-in for Minecraft's DamageSource: a hit of a registered damage type.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(final Holder<DamageType> type) {
        this.type = type;
    }

    public DamageType type() {
        return type.value();
    }

    public boolean is(final ResourceKey<DamageType> key) {
        return type instanceof Holder.Reference<DamageType> reference && reference.key().equals(key);
    }
}
