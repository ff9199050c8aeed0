/*
 * Runs the drill's game tests, then checks two upgrades on the electric mechanical drill. Each
 * upgrade is put in the drill's upgrade slot and then the menu is closed, before mining or placing
 * with the drill.
 */
package dev.evmevia.compat.create_sa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.ellpeck.actuallyadditions.mod.components.ActuallyComponents;
import de.ellpeck.actuallyadditions.mod.inventory.ContainerDrill;

import dev.evmevia.gametest.ElectricPortableDrillGameTests;
import dev.evmevia.registry.ACItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.host.GameTests;
import standin.host.Launcher;

class ElectricPortableDrillTest {
    @ParameterizedTest
    @ValueSource(strings = {"drillHarvestsObsidianAndAncientDebris", "drillCraftWorksWithoutCreateSa"})
    void electricPortableDrillGameTest(final String name) {
        // Each name runs as its own case, and each one must pass.
        assertTrue(GameTests.run(ElectricPortableDrillGameTests.class, name));
    }

    @Test
    void threeByThreeUpgradeMinesNineBlocksForNineCosts() {
        final ServerLevel level = Launcher.start(Dist.CLIENT).server().overworld();
        final FakePlayer miner = FakePlayerFactory.getMinecraft(level);
        final ItemStack drill = new ItemStack(ACItems.ELECTRIC_MECHANICAL_DRILL.get());
        // 10,000 energy goes into the drill for real, since the simulate flag is false.
        drill.getCapability(Capabilities.EnergyStorage.ITEM).receiveEnergy(10_000, false);
        miner.setItemInHand(InteractionHand.MAIN_HAND, drill);
        // The drill menu reads the upgrade slots of the drill in the player's main hand.
        final ContainerDrill menu = new ContainerDrill(1, miner.getInventory());
        menu.slots.get(0).set(new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("actuallyadditions", "drill_upgrade_three_by_three"))));
        // Closing the menu is what leaves the three-by-three upgrade on the held drill.
        menu.removed(miner);
        // The cost per block is read with the upgrade in place, and it must be 313.
        final int cost = ElectricPortableDrillItem.energyPerBlock(drill);

        // The miner looks south (+z): the area is the 3x3 of the x-y plane around the block; a 5x3 row of stone is there.
        final BlockPos centre = new BlockPos(0, 100, -1000);
        // Stone fills x −2..2 and y −1..1, 15 blocks, so that stone lies outside the 3x3 area on
        // both sides.
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                level.setBlockAndUpdate(centre.offset(x, y, 0), Blocks.STONE.defaultBlockState());
            }
        }
        // Breaking the centre with the drill triggers the area mining.
        assertTrue(miner.gameMode.destroyBlock(centre));

        int broken = 0;
        for (int x = -2; x <= 2; x++) {
            for (int y = -1; y <= 1; y++) {
                broken += level.getBlockState(centre.offset(x, y, 0)).isAir() ? 1 : 0;
            }
        }
        // Nine blocks are gone: x −1..1 times y −1..1.
        assertEquals(9, broken);
        // x = 2 lies outside the area, so that stone remains.
        assertTrue(level.getBlockState(centre.offset(2, 0, 0)).is(Blocks.STONE));
        assertEquals(313, cost);
        // Each broken block costs the same, so 10,000 − 9 × 313 = 7,183 energy is left.
        assertEquals(10_000 - 9 * cost, ElectricPortableDrillItem.getEnergy(drill));
    }

    @Test
    void thePlacerUpgradePlacesABlockFromTheChosenHotbarSlot() {
        final Launcher.Host host = Launcher.start(Dist.CLIENT);
        final ServerLevel level = host.server().overworld();
        final ServerPlayer player = host.localPlayer();
        final ItemStack drill = new ItemStack(ACItems.ELECTRIC_MECHANICAL_DRILL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, drill);
        final ContainerDrill menu = new ContainerDrill(1, player.getInventory());
        final ItemStack placer = new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("actuallyadditions", "drill_upgrade_block_placing")));
        // The upgrade places from the fifth hotbar slot (Actually Additions keeps the slot plus one).
        placer.set(ActuallyComponents.SLOT.get(), 5);
        menu.slots.get(0).set(placer);
        menu.removed(player);
        // Index 4 is the fifth hotbar slot, the one the upgrade's SLOT value of 5 points at.
        player.getInventory().setItem(4, new ItemStack(Items.STONE, 10));
        final BlockPos ground = new BlockPos(0, 100, -1100);
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());

        // The click is on the top face of the ground, so a placed block goes one above it.
        drill.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));

        assertTrue(level.getBlockState(ground.above()).is(Blocks.STONE));
        // Placing the block takes one stone from that slot, leaving 9 of the 10.
        assertEquals(9, player.getInventory().getItem(4).getCount());
    }
}
