/*
 * Declares the mod's blocks through CreateRegistrate, each with its constructor. Every entry
 * except one also gets a plain block item from simpleItem. The machines use their own block
 * classes, the crystal and casing blocks are plain Block, and the backtank entry reuses Create's
 * BacktankBlock with no item. The fields register when the class initialises, which the empty
 * register() call triggers.
 */
package dev.evmevia.registry;

import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.BlockEntry;

import dev.evmevia.EvmeVia;
import dev.evmevia.content.coffee.CoffeePressBlock;
import dev.evmevia.content.dynamo.CrystallineDynamoBlock;
import dev.evmevia.content.empowering.ClockworkDisplayStandBlock;
import dev.evmevia.content.empowering.MechanicalEmpoweringStandBlock;
import dev.evmevia.content.reconstructor.KineticAtomicReconstructorBlock;
import dev.evmevia.content.stress.AdvancedStressRelayBlock;
import dev.evmevia.content.stress.StressRelayBlock;

import net.minecraft.world.level.block.Block;

public final class ACBlocks {
    private static final CreateRegistrate REGISTRATE = EvmeVia.registrate();

    /**
     * ACBlockEntities refers to these fields in validBlocks to bind each block entity type to its
     * block.
     */
    public static final BlockEntry<StressRelayBlock> STRESS_RELAY = REGISTRATE.block("stress_relay", StressRelayBlock::new).simpleItem().register();
    public static final BlockEntry<AdvancedStressRelayBlock> ADVANCED_STRESS_RELAY = REGISTRATE
            .block("advanced_stress_relay", AdvancedStressRelayBlock::new).simpleItem().register();
    public static final BlockEntry<KineticAtomicReconstructorBlock> KINETIC_ATOMIC_RECONSTRUCTOR = REGISTRATE
            .block("kinetic_atomic_reconstructor", KineticAtomicReconstructorBlock::new).simpleItem().register();
    public static final BlockEntry<CrystallineDynamoBlock> CRYSTALLINE_DYNAMO = REGISTRATE
            .block("crystalline_dynamo", CrystallineDynamoBlock::new).simpleItem().register();
    public static final BlockEntry<MechanicalEmpoweringStandBlock> MECHANICAL_EMPOWERING_STAND = REGISTRATE
            .block("mechanical_empowering_stand", MechanicalEmpoweringStandBlock::new).simpleItem().register();
    public static final BlockEntry<ClockworkDisplayStandBlock> CLOCKWORK_DISPLAY_STAND = REGISTRATE
            .block("clockwork_display_stand", ClockworkDisplayStandBlock::new).simpleItem().register();
    public static final BlockEntry<CoffeePressBlock> COFFEE_PRESS = REGISTRATE.block("coffee_press", CoffeePressBlock::new).simpleItem().register();
    /**
     * Registered under the backtank id with no item, so this block has no item form of its own.
     * ACItems registers a separate item under the same id.
     */
    public static final BlockEntry<BacktankBlock> ELECTRIC_BACKTANK_RENDER = REGISTRATE
            .block("electric_netherite_backtank", BacktankBlock::new).register();
    /**
     * Four plain blocks with default Block behaviour, each with an item.
     */
    public static final BlockEntry<Block> KINEK_CRYSTAL_BLOCK = REGISTRATE.block("kinek_crystal_block", Block::new).simpleItem().register();
    public static final BlockEntry<Block> MECHA_CRYSTAL_BLOCK = REGISTRATE.block("mecha_crystal_block", Block::new).simpleItem().register();
    public static final BlockEntry<Block> KINEK_CASING = REGISTRATE.block("kinek_casing", Block::new).simpleItem().register();
    public static final BlockEntry<Block> MECHA_CASING = REGISTRATE.block("mecha_casing", Block::new).simpleItem().register();

    private ACBlocks() {
    }

    /**
     * Empty: calling it only initialises the class, running the registrations above.
     */
    public static void register() {
    }
}
