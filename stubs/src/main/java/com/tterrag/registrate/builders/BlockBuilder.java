// Stand-in for Registrate's BlockBuilder: makes a block from its properties on the BLOCK RegisterEvent, and optionally its item.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.NonNullBiFunction;
import com.tterrag.registrate.util.nullness.NonNullFunction;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> extends AbstractBuilder<Block, T, P, BlockBuilder<T, P>> {
    private final NonNullFunction<BlockBehaviour.Properties, T> factory;

    public BlockBuilder(final AbstractRegistrate<?> owner, final P parent, final String name,
                        final NonNullFunction<BlockBehaviour.Properties, T> factory) {
        super(owner, parent, name, Registries.BLOCK);
        this.factory = factory;
    }

    /** A BlockItem for this block; registered (on the ITEM event) when its builder's build() or register() is called. */
    public ItemBuilder<BlockItem, BlockBuilder<T, P>> item() {
        return item(BlockItem::new);
    }

    public <I extends Item> ItemBuilder<I, BlockBuilder<T, P>> item(final NonNullBiFunction<? super T, Item.Properties, ? extends I> factory) {
        return getOwner().<I, BlockBuilder<T, P>>item(this, getName(), properties -> factory.apply(block(), properties));
    }

    public BlockBuilder<T, P> simpleItem() {
        return item().build();
    }

    private T block() {
        return getOwner().<Block, T>get(getName(), Registries.BLOCK).get();
    }

    @Override
    protected T createEntry() {
        // Each block is always made from a fresh Properties.of() in this stub, unlike Registrate,
        // which hands the factory the builder's initial properties with its property changes
        // applied.
        return factory.apply(BlockBehaviour.Properties.of());
    }

    @Override
    public BlockEntry<T> register() {
        return accept((key, value) -> new BlockEntry<>(key, value));
    }
}
