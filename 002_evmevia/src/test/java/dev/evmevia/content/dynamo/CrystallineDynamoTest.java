/*
 * Tests the crystalline dynamo in one host started when the class loads, sharing its overworld
 * across tests. turningDynamo places a creative motor on the west facing east and a dynamo facing
 * east, then returns the dynamo's block entity. The first test feeds a plain crystal by using it
 * on the block and follows the energy it makes through the block's energy capability. The second
 * inserts an empowered crystal and renders once. It compares the draw counts of the cached
 * partial-model buffers before and after that render.
 */
package dev.evmevia.content.dynamo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllSpriteShifts;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import dev.evmevia.EvmeVia;
import dev.evmevia.registry.ACBlockEntities;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACPartialModels;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

import standin.host.Launcher;

class CrystallineDynamoTest {
    /**
     * Static, so the host starts once when the class loads and every test in it shares the same
     * server.
     */
    private static final Launcher.Host HOST = Launcher.start(Dist.CLIENT);
    private static final ServerLevel LEVEL = HOST.server().overworld();

    @Test
    void aTurningDynamoBurnsOneCrystalIntoFe() {
        final BlockPos pos = new BlockPos(0, 100, -1300);
        final CrystallineDynamoBlockEntity dynamo = turningDynamo(pos);
        // Looked up by position with nulls for the state, block entity and side.
        final IEnergyStorage energy = Capabilities.EnergyStorage.BLOCK.getCapability(LEVEL, pos, null, null, null);
        final ItemStack crystals = crystals("restonia_crystal");
        // Using the crystal on the top face of the block is how a player feeds it.
        assertSame(ItemInteractionResult.SUCCESS, LEVEL.getBlockState(pos).useItemOn(crystals, LEVEL, HOST.localPlayer(),
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        // The one-item stack is emptied, so the single crystal went into the dynamo.
        assertTrue(crystals.isEmpty());

        tick(5);
        assertTrue(dynamo.isProcessing());
        // A restonia crystal is a plain crystal, so the empowered flag stays off.
        assertFalse(dynamo.isProcessingEmpowered());
        assertTrue(energy.getEnergyStored() > 0);
        // 200 ticks at 40 FE, then nothing more: the one crystal is used up.
        tick(200);
        assertFalse(dynamo.isProcessing());
        // 200 × 40 = 8000: with nothing drawing from the block, all of the crystal's output is
        // stored.
        assertEquals(8000, energy.getEnergyStored());
        // A real (non-simulated) extraction of 3000 is granted in full and leaves 8000 − 3000 =
        // 5000.
        assertEquals(3000, energy.extractEnergy(3000, false));
        assertEquals(5000, energy.getEnergyStored());
    }

    @Test
    void theRendererDrawsJawsAndTheSuperheatedFlameForAnEmpoweredCrystal() {
        final CrystallineDynamoBlockEntity dynamo = turningDynamo(new BlockPos(0, 100, -1310));
        // Inserted directly through the block entity rather than by using it on the block.
        dynamo.insertCrystals(crystals("empowered_void_crystal"));
        tick(5);
        // Five ticks are enough for the empowered crystal to start burning.
        assertTrue(dynamo.isProcessingEmpowered());

        // The buffers are cached per model and block state, so the counts are read first and the
        // assertions compare against them.
        final SuperByteBuffer jaw = part(ACPartialModels.CRYSTALLINE_DYNAMO_LEFT_JAW, dynamo);
        final SuperByteBuffer fire = part(ACPartialModels.CRYSTALLINE_DYNAMO_SUPERHEATED_FIRE, dynamo);
        final SuperByteBuffer flame = part(ACPartialModels.CRYSTALLINE_DYNAMO_CREATE_FLAME, dynamo);
        final int jaws = jaw.drawn().size();
        final int fires = fire.drawn().size();
        final int flames = flame.drawn().size();
        // Builds the renderer from the registered factory and renders once with partial tick 0, no
        // buffer source, light 15 and no overlay.
        EvmeVia.registrate().getBlockEntityRenderer(ACBlockEntities.CRYSTALLINE_DYNAMO)
                .apply(new BlockEntityRendererProvider.Context()).render(dynamo, 0.0F, new PoseStack(), type -> null, 15, 0);

        assertEquals(jaws + 1, jaw.drawn().size());
        assertEquals(fires + 1, fire.drawn().size());
        // The fire is drawn at full brightness even though light 15 was passed in.
        assertEquals(LightTexture.FULL_BRIGHT, fire.drawn().getLast().light());
        assertEquals(flames + 1, flame.drawn().size());
        // An empowered crystal gives the flame the super blaze burner's sprite shift.
        assertSame(AllSpriteShifts.SUPER_BURNER_FLAME, flame.uvShift());
    }

    private static CrystallineDynamoBlockEntity turningDynamo(final BlockPos pos) {
        // The motor sits west of the dynamo and faces east, into it.
        LEVEL.setBlockAndUpdate(pos.relative(Direction.WEST), AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.EAST));
        LEVEL.setBlockAndUpdate(pos, ACBlocks.CRYSTALLINE_DYNAMO.getDefaultState().setValue(CrystallineDynamoBlock.FACING, Direction.EAST));
        return (CrystallineDynamoBlockEntity) LEVEL.getBlockEntity(pos);
    }

    private static ItemStack crystals(final String name) {
        // Crystals come from the Actually Additions item registry by path.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("actuallyadditions", name)));
    }

    private static SuperByteBuffer part(final PartialModel model, final CrystallineDynamoBlockEntity dynamo) {
        return CachedBuffers.partial(model, dynamo.getBlockState());
    }

    private static void tick(final int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            // Only the server level ticks; nothing here needs the client.
            LEVEL.tick();
        }
    }
}
