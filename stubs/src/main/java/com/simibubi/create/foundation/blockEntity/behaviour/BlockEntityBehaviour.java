// Stand-in for Create's BlockEntityBehaviour: a reusable part of a SmartBlockEntity, ticked and saved with it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntityBehaviour {
    public void initialize() {
    }

    public void tick() {
    }

    public void read(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
    }

    public void write(final CompoundTag tag, final HolderLookup.Provider registries, final boolean clientPacket) {
    }

    public void unload() {
    }
}
