// Stand-in for Registrate's BlockBuilder: makes a block from its properties on the BLOCK RegisterEvent, and optionally its item.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.providers.DataGenContext;
import com.tterrag.registrate.providers.RegistrateBlockstateProvider;
import com.tterrag.registrate.providers.RegistrateRecipeProvider;
import com.tterrag.registrate.util.entry.BlockEntry;
import com.tterrag.registrate.util.nullness.NonNullBiConsumer;
import com.tterrag.registrate.util.nullness.NonNullBiFunction;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;
import com.tterrag.registrate.util.nullness.NonNullUnaryOperator;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockBuilder<T extends Block, P> extends AbstractBuilder<Block, T, P, BlockBuilder<T, P>> {
    private final NonNullFunction<BlockBehaviour.Properties, T> factory;
    private NonNullSupplier<BlockBehaviour.Properties> initialProperties = BlockBehaviour.Properties::of;
    private NonNullFunction<BlockBehaviour.Properties, BlockBehaviour.Properties> propertiesCallback = properties -> properties;

    public BlockBuilder(final AbstractRegistrate<?> owner, final P parent, final String name,
                        final NonNullFunction<BlockBehaviour.Properties, T> factory) {
        super(owner, parent, name, Registries.BLOCK);
        this.factory = factory;
    }

    /** Starts from a copy of that block's properties (read when this block is made). */
    public BlockBuilder<T, P> initialProperties(final NonNullSupplier<? extends Block> block) {
        this.initialProperties = () -> BlockBehaviour.Properties.ofFullCopy(block.get());
        return this;
    }

    /** Adds a change to the properties; the changes run in call order when the block is made. */
    public BlockBuilder<T, P> properties(final NonNullUnaryOperator<BlockBehaviour.Properties> change) {
        final NonNullFunction<BlockBehaviour.Properties, BlockBehaviour.Properties> before = propertiesCallback;
        propertiesCallback = properties -> change.apply(before.apply(properties));
        return this;
    }

    /** Data generation (block state and model): not run here. */
    public BlockBuilder<T, P> blockstate(final NonNullBiConsumer<DataGenContext<Block, T>, RegistrateBlockstateProvider> blockstate) {
        return this;
    }

    /** Data generation (recipe): not run here. */
    public BlockBuilder<T, P> recipe(final NonNullBiConsumer<DataGenContext<Block, T>, RegistrateRecipeProvider> recipe) {
        return this;
    }

    /** Client render layer (e.g. () -> RenderType::cutout); rendering is not rebuilt, so it is not used. */
    public BlockBuilder<T, P> addLayer(final Supplier<Supplier<?>> layer) {
        return this;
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
        return factory.apply(propertiesCallback.apply(initialProperties.get()));
    }

    @Override
    public BlockEntry<T> register() {
        return accept((key, value) -> new BlockEntry<>(key, value));
    }
}
