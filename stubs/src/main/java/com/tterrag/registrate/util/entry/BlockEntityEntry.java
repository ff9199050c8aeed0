// Stand-in for Registrate's BlockEntityEntry: the entry of a registered block entity type.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityEntry<T extends BlockEntity> extends RegistryEntry<BlockEntityType<?>, BlockEntityType<T>> {
    public BlockEntityEntry(final ResourceKey<BlockEntityType<?>> key, final Supplier<? extends BlockEntityType<T>> value) {
        super(key, value);
    }
}
