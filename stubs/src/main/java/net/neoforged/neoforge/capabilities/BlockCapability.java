// Stand-in for NeoForge's BlockCapability: a capability of blocks, with the providers registered for each block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> providers = new HashMap<>();

    private BlockCapability() {
    }

    /** A capability asked of a block from one of its sides (or null: from no side). */
    public static <T> BlockCapability<T, @Nullable Direction> createSided(final ResourceLocation name, final Class<T> typeClass) {
        return new BlockCapability<>();
    }

    /**
     * The first non-null answer of the providers registered for the type of the block entity (looked up when null); else
     * null. Only block entities carry capabilities here, so the state is not needed.
     */
    @Nullable
    public T getCapability(final Level level, final BlockPos pos, @Nullable final BlockState state, @Nullable final BlockEntity blockEntity,
                           final C context) {
        final BlockEntity target = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        for (final ICapabilityProvider<BlockEntity, C, T> provider : target == null ? List.<ICapabilityProvider<BlockEntity, C, T>>of()
                : providers.getOrDefault(target.getType(), List.of())) {
            final T capability = provider.getCapability(target, context);
            if (capability != null) {
                return capability;
            }
        }
        return null;
    }

    /** Called by RegisterCapabilitiesEvent.registerBlockEntity. */
    @SuppressWarnings("unchecked")
    void addProvider(final BlockEntityType<?> type, final ICapabilityProvider<?, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }
}
