// Stand-in for Registrate's BlockEntityBuilder: makes a block entity type for its valid blocks on the BLOCK_ENTITY_TYPE RegisterEvent.
package com.tterrag.registrate.builders;

import com.tterrag.registrate.AbstractRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import com.tterrag.registrate.util.nullness.NonNullFunction;
import com.tterrag.registrate.util.nullness.NonNullSupplier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockEntityBuilder<T extends BlockEntity, P> extends AbstractBuilder<BlockEntityType<?>, BlockEntityType<T>, P, BlockEntityBuilder<T, P>> {
    @FunctionalInterface
    public interface BlockEntityFactory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final BlockEntityFactory<T> factory;
    private final List<NonNullSupplier<? extends Block>> validBlocks = new ArrayList<>();
    @Nullable
    private NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer;

    public BlockEntityBuilder(final AbstractRegistrate<?> owner, final P parent, final String name, final BlockEntityFactory<T> factory) {
        super(owner, parent, name, Registries.BLOCK_ENTITY_TYPE);
        this.factory = factory;
    }

    @SafeVarargs
    public final BlockEntityBuilder<T, P> validBlocks(final NonNullSupplier<? extends Block>... blocks) {
        validBlocks.addAll(Arrays.asList(blocks));
        return this;
    }

    /** Kept for the client; read back with AbstractRegistrate.getBlockEntityRenderer(entry). */
    public BlockEntityBuilder<T, P> renderer(
            final NonNullSupplier<NonNullFunction<BlockEntityRendererProvider.Context, BlockEntityRenderer<? super T>>> renderer) {
        this.renderer = renderer;
        return this;
    }

    @Override
    protected BlockEntityType<T> createEntry() {
        final Set<Block> blocks = new LinkedHashSet<>();
        for (final NonNullSupplier<? extends Block> block : validBlocks) {
            blocks.add(block.get());
        }
        final AtomicReference<BlockEntityType<T>> self = new AtomicReference<>();
        final BlockEntityType<T> type = new BlockEntityType<>((pos, state) -> factory.create(self.get(), pos, state), blocks, null);
        self.set(type);
        return type;
    }

    @Override
    public BlockEntityEntry<T> register() {
        final BlockEntityEntry<T> entry = accept((key, value) -> new BlockEntityEntry<>(key, value));
        if (renderer != null) {
            // This stub only records the renderer with the owner, unlike Registrate, which
            // registers it with the client's block entity renderer event.
            getOwner().addBlockEntityRenderer(entry.getKey(), renderer);
        }
        return entry;
    }
}
