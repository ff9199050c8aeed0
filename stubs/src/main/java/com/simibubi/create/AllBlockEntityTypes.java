// Stand-in for Create's AllBlockEntityTypes: the block entity types of the blocks in AllBlocks, registered under create:<name>.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AllBlockEntityTypes {
    private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create");

    /**
     * Create registers these two types with block entity renderers, and gives simple_kinetic the
     * BracketedKineticBlockEntity for shafts and cogwheels; this stub has no renderers, a plain
     * KineticBlockEntity and the shaft alone.
     */
    public static final BlockEntityEntry<CreativeMotorBlockEntity> MOTOR = type("motor", CreativeMotorBlockEntity::new,
            AllBlocks.CREATIVE_MOTOR);
    /** The shaft's block entity: a plain kinetic block entity. */
    public static final BlockEntityEntry<KineticBlockEntity> BRACKETED_KINETIC = type("simple_kinetic", KineticBlockEntity::new,
            AllBlocks.SHAFT);

    private AllBlockEntityTypes() {
    }

    /** Registers the types when the block entity type RegisterEvent comes on the bus (after the blocks'). */
    public static void register(final IEventBus bus) {
        TYPES.register(bus);
    }

    private static <T extends BlockEntity> BlockEntityEntry<T> type(final String name, final Factory<T> factory,
            final Supplier<? extends Block> block) {
        final AtomicReference<BlockEntityType<T>> type = new AtomicReference<>();
        final DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> holder = TYPES.register(name, () -> {
            type.set(new BlockEntityType<>((pos, state) -> factory.create(type.get(), pos, state), Set.of(block.get()), null));
            return type.get();
        });
        // Until the type is registered, this entry's supplier gives null, where a Registrate entry
        // throws on an unbound holder.
        return new BlockEntityEntry<>(holder.getKey(), () -> holder.isBound() ? holder.get() : null);
    }

    @FunctionalInterface
    private interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }
}
