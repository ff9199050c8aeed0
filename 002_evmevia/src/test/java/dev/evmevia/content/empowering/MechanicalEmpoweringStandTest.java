/*
 * Tests the mechanical empowering stand on the overworld of a host started when the class loads.
 * empowerer builds a stand holding a crystallized canola seed and display stands holding canola,
 * each placed EmpoweringKinetics.STAND_DISTANCE away on up to four sides. A creative motor below
 * turns the stand when asked. One test builds three layouts side by side and ticks them together:
 * a complete turning one, a turning one without its west stand and a complete one with no motor.
 * Only the first may craft. A second test runs a named crafting game test.
 */
package dev.evmevia.content.empowering;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import dev.evmevia.gametest.CraftingRecipeGameTests;
import dev.evmevia.registry.ACBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.GameTests;
import standin.host.Launcher;

class MechanicalEmpoweringStandTest {
    private static final ServerLevel LEVEL = Launcher.start(Dist.CLIENT).server().overworld();

    private static Item aa(final String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("actuallyadditions", name));
    }

    // A stand with its display stands; turning (by a motor below) or not, with or without the west display stand.
    private static MechanicalEmpoweringStandBlockEntity empowerer(final BlockPos pos, final boolean turning, final boolean westStand) {
        // The motor goes below the stand and faces up, into it.
        if (turning) {
            LEVEL.setBlockAndUpdate(pos.relative(Direction.DOWN), AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.UP));
        }
        LEVEL.setBlockAndUpdate(pos, ACBlocks.MECHANICAL_EMPOWERING_STAND.getDefaultState());
        ((MechanicalEmpoweringStandBlockEntity) LEVEL.getBlockEntity(pos)).setItem(new ItemStack(aa("crystallized_canola_seed")));
        for (final Direction side : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            // Only the west side can be left out, and only when westStand is false.
            if (side != Direction.WEST || westStand) {
                final BlockPos standPos = pos.relative(side, EmpoweringKinetics.STAND_DISTANCE);
                LEVEL.setBlockAndUpdate(standPos, ACBlocks.CLOCKWORK_DISPLAY_STAND.getDefaultState());
                ((ClockworkDisplayStandBlockEntity) LEVEL.getBlockEntity(standPos)).setItem(new ItemStack(aa("canola")));
            }
        }
        // Read again from the level after all the display stands are placed.
        return (MechanicalEmpoweringStandBlockEntity) LEVEL.getBlockEntity(pos);
    }

    @Test
    void aTurningStandWithFourDisplayStandsEmpowersItsItemByActuallyAdditionsRecipe() {
        // The layouts sit 20 blocks apart on x and differ only in the turning and westStand flags.
        final MechanicalEmpoweringStandBlockEntity crafting = empowerer(new BlockPos(0, 100, -1300), true, true);
        final MechanicalEmpoweringStandBlockEntity missingStand = empowerer(new BlockPos(20, 100, -1300), true, false);
        final MechanicalEmpoweringStandBlockEntity still = empowerer(new BlockPos(40, 100, -1300), false, true);

        // The motor's 16 rpm is a quarter of the baseline: the recipe's 30 ticks take 120.
        for (int tick = 0; tick < 122; tick++) {
            LEVEL.tick();
        }
        // 122 ticks cover the 120 the recipe needs at 16 rpm, with two to spare, and the seed is
        // now empowered.
        assertSame(aa("empowered_canola_seed"), crafting.getItem().getItem());
        final BlockPos north = crafting.getBlockPos().relative(Direction.NORTH, EmpoweringKinetics.STAND_DISTANCE);
        // The canola on the north display stand was used up by the craft.
        assertTrue(((ClockworkDisplayStandBlockEntity) LEVEL.getBlockEntity(north)).getItem().isEmpty());
        // With one display stand missing, nothing is crafted even though the stand turns.
        assertSame(aa("crystallized_canola_seed"), missingStand.getItem().getItem());
        // Without rotation, nothing is crafted even with all four display stands.
        assertSame(aa("crystallized_canola_seed"), still.getItem().getItem());
    }

    @Test
    void mechanicalCraftingRecipesLoad() {
        // Passes only if the named game test in CraftingRecipeGameTests reports success.
        assertTrue(GameTests.run(CraftingRecipeGameTests.class, "mechanicalCraftingRecipesLoad"));
    }
}
