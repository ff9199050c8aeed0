// Stand-in for Registrate's BlockEntry: the entry of a registered block.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntry<T extends Block> extends ItemProviderEntry<Block, T> {
    public BlockEntry(final ResourceKey<Block> key, final Supplier<? extends T> value) {
        super(key, value);
    }

    public BlockState getDefaultState() {
        return get().defaultBlockState();
    }

    public boolean has(final BlockState state) {
        return state.is(get());
    }
}
