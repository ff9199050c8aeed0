// Stand-in for Create's AllBlocks: the Create blocks the mods use (the creative motor, the shaft and the netherite backtank),
// registered under create:<name>.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers only these three Create blocks, each built with bare default block properties in this
 * stub, unlike Create, whose own blocks carry their own strength, sound and other settings.
 */
public final class AllBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "create");

    public static final BlockEntry<CreativeMotorBlock> CREATIVE_MOTOR = block("creative_motor",
            () -> new CreativeMotorBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntry<ShaftBlock> SHAFT = block("shaft", () -> new ShaftBlock(BlockBehaviour.Properties.of()));
    public static final BlockEntry<BacktankBlock> NETHERITE_BACKTANK = block("netherite_backtank",
            () -> new BacktankBlock(BlockBehaviour.Properties.of()));

    private AllBlocks() {
    }

    /** Registers the blocks when the block RegisterEvent comes on the bus. */
    public static void register(final IEventBus bus) {
        BLOCKS.register(bus);
    }

    private static <T extends Block> BlockEntry<T> block(final String name, final Supplier<T> factory) {
        final DeferredHolder<Block, T> holder = BLOCKS.register(name, factory);
        return new BlockEntry<>(holder.getKey(), () -> holder.isBound() ? holder.get() : null);
    }
}
