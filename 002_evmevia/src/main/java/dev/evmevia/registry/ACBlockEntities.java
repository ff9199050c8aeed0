/*
 * Declares the mod's block entity types through the CreateRegistrate obtained from EvmeVia. Each
 * type is tied to its constructor and the block it may sit in, and four of them also get a
 * renderer. The entries are static fields, so they register when the class initialises. Calling
 * the empty register() is what triggers that.
 */
package dev.evmevia.registry;

import com.simibubi.create.foundation.data.CreateRegistrate;
import com.tterrag.registrate.util.entry.BlockEntityEntry;

import dev.evmevia.EvmeVia;
import dev.evmevia.content.coffee.CoffeePressBlockEntity;
import dev.evmevia.content.dynamo.CrystallineDynamoBlockEntity;
import dev.evmevia.content.dynamo.CrystallineDynamoRenderer;
import dev.evmevia.content.empowering.ClockworkDisplayStandBlockEntity;
import dev.evmevia.content.empowering.MechanicalEmpoweringStandBlockEntity;
import dev.evmevia.content.reconstructor.KineticAtomicReconstructorBlockEntity;
import dev.evmevia.content.reconstructor.KineticAtomicReconstructorRenderer;
import dev.evmevia.content.stress.AdvancedStressRelayBlockEntity;
import dev.evmevia.content.stress.StressRelayBlockEntity;
import dev.evmevia.content.stress.StressRelayRenderer;

public final class ACBlockEntities {
    /**
     * Obtained from EvmeVia.registrate(), the same way ACBlocks and ACItems get theirs.
     */
    private static final CreateRegistrate REGISTRATE = EvmeVia.registrate();

    /**
     * validBlocks points at the matching ACBlocks entry. The renderer is given as a supplier, so
     * its class is reached only when that supplier is called.
     */
    public static final BlockEntityEntry<StressRelayBlockEntity> STRESS_RELAY = REGISTRATE
            .blockEntity("stress_relay", StressRelayBlockEntity::new)
            .validBlocks(ACBlocks.STRESS_RELAY)
            .renderer(() -> StressRelayRenderer::new)
            .register();
    /**
     * Reuses StressRelayRenderer, the same renderer as the plain relay.
     */
    public static final BlockEntityEntry<AdvancedStressRelayBlockEntity> ADVANCED_STRESS_RELAY = REGISTRATE
            .blockEntity("advanced_stress_relay", AdvancedStressRelayBlockEntity::new)
            .validBlocks(ACBlocks.ADVANCED_STRESS_RELAY)
            .renderer(() -> StressRelayRenderer::new)
            .register();
    public static final BlockEntityEntry<KineticAtomicReconstructorBlockEntity> KINETIC_ATOMIC_RECONSTRUCTOR = REGISTRATE
            .blockEntity("kinetic_atomic_reconstructor", KineticAtomicReconstructorBlockEntity::new)
            .validBlocks(ACBlocks.KINETIC_ATOMIC_RECONSTRUCTOR)
            .renderer(() -> KineticAtomicReconstructorRenderer::new)
            .register();
    public static final BlockEntityEntry<CrystallineDynamoBlockEntity> CRYSTALLINE_DYNAMO = REGISTRATE
            .blockEntity("crystalline_dynamo", CrystallineDynamoBlockEntity::new)
            .validBlocks(ACBlocks.CRYSTALLINE_DYNAMO)
            .renderer(() -> CrystallineDynamoRenderer::new)
            .register();
    /**
     * This type and the two after it register no renderer here.
     */
    public static final BlockEntityEntry<MechanicalEmpoweringStandBlockEntity> MECHANICAL_EMPOWERING_STAND = REGISTRATE
            .blockEntity("mechanical_empowering_stand", MechanicalEmpoweringStandBlockEntity::new)
            .validBlocks(ACBlocks.MECHANICAL_EMPOWERING_STAND)
            .register();
    public static final BlockEntityEntry<ClockworkDisplayStandBlockEntity> CLOCKWORK_DISPLAY_STAND = REGISTRATE
            .blockEntity("clockwork_display_stand", ClockworkDisplayStandBlockEntity::new)
            .validBlocks(ACBlocks.CLOCKWORK_DISPLAY_STAND)
            .register();
    public static final BlockEntityEntry<CoffeePressBlockEntity> COFFEE_PRESS = REGISTRATE
            .blockEntity("coffee_press", CoffeePressBlockEntity::new)
            .validBlocks(ACBlocks.COFFEE_PRESS)
            .register();

    /**
     * Only holds constants and is never instantiated.
     */
    private ACBlockEntities() {
    }

    /**
     * The body is empty. The call matters only because it initialises the class, which runs the
     * field registrations above.
     */
    public static void register() {
    }
}
