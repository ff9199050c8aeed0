/*
 * Powers two coffee presses with creative motors, fills them with beans and an empty cup in both
 * orders, and ticks the level. Both presses must each give one coffee cup; a crafting game test is
 * also run.
 */
package dev.evmevia.content.coffee;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import dev.evmevia.gametest.CraftingRecipeGameTests;
import dev.evmevia.registry.ACBlocks;

import java.util.ArrayList;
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

class CoffeePressTest {
    /**
     * One game start gives the overworld for both tests.
     */
    private static final ServerLevel LEVEL = Launcher.start(Dist.CLIENT).server().overworld();

    private static Item aa(final String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("actuallyadditions", name));
    }

    @Test
    void aTurningPressMakesCoffeeFromItsIngredientsInEitherOrder() {
        final List<CoffeePressBlockEntity> presses = new ArrayList<>();
        for (final boolean beansFirst : List.of(true, false)) {
            // The two presses sit 10 apart on x, so their motors and presses do not touch.
            final BlockPos pos = new BlockPos(beansFirst ? 0 : 10, 100, -1400);
            // The motor goes above the press facing down, so it drives the press from the top.
            LEVEL.setBlockAndUpdate(pos.above(), AllBlocks.CREATIVE_MOTOR.get().defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.DOWN));
            LEVEL.setBlockAndUpdate(pos, ACBlocks.COFFEE_PRESS.getDefaultState());
            final CoffeePressBlockEntity press = (CoffeePressBlockEntity) LEVEL.getBlockEntity(pos);
            final ItemStack beans = new ItemStack(aa("coffee_beans"), 2);
            final ItemStack cup = new ItemStack(aa("empty_cup"));
            // Each press gets both items, beans first in one and the cup first in the other.
            assertTrue(press.insert(beansFirst ? beans : cup) && press.insert(beansFirst ? cup : beans));
            // With both items in, the press turns away more beans.
            assertFalse(press.insert(beans));
            // The stack of 2 beans lost only the 1 taken at first, since the refused insert left
            // the rest.
            assertEquals(1, beans.getCount());
            presses.add(press);
        }

        // The motor's 16 rpm presses in 100 ticks.
        for (int tick = 0; tick < 102; tick++) {
            // 102 ticks run two beyond the 100 the press needs.
            LEVEL.tick();
        }
        for (final CoffeePressBlockEntity press : presses) {
            assertSame(aa("coffee_cup"), press.takeResult().getItem());
            // A second take comes back empty, so each press made exactly one cup and taking it
            // cleared the result.
            assertTrue(press.takeResult().isEmpty());
        }
    }

    @Test
    void coffeePressUsesKinekCasing() {
        // Runs the crafting game test for the press's recipe, which uses kinek casing, and
        // requires it to pass.
        assertTrue(GameTests.run(CraftingRecipeGameTests.class, "coffeePressUsesKinekCasing"));
    }
}
