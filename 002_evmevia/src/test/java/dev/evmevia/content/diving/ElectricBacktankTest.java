/*
 * Tests the electric netherite backtank, first by running named game tests from
 * ElectricDivingGameTests through GameTests.run and then in two direct scenarios on a host started
 * for the client side. One scenario uses a server-only diver and the other uses the host's own
 * player as seen from the client. Both dress the wearer with suitUp, fill the feet and head blocks
 * with water and tick. Each checks that a charged backtank keeps air at its maximum while its
 * energy drops. Each then sets the energy to zero and checks that air falls by two over two more
 * ticks.
 */
package dev.evmevia.content.diving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllItems;

import dev.evmevia.gametest.ElectricDivingGameTests;
import dev.evmevia.registry.ACItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.host.GameTests;
import standin.host.Launcher;

class ElectricBacktankTest {
    @ParameterizedTest
    @ValueSource(strings = {"electricBacktankUsesFeInLava", "netheriteUpgradesUseRechargeableFe",
            "fullChargeLastsExactlyFifteenActiveMinutes", "oldBacktankChargeMigratesProportionally",
            "hundredThousandFeBacktankMigratesProportionally", "capacityEnchantmentScalesFeLikePressurizedAir"})
    void electricDivingGameTest(final String name) {
        Launcher.start(Dist.CLIENT);
        // The string picks the game test method in ElectricDivingGameTests by name, and the test
        // passes only if run reports success.
        assertTrue(GameTests.run(ElectricDivingGameTests.class, name));
    }

    @Test
    void underWaterTheChargedSuitKeepsTheDiversAirOnItsChargeAndAnEmptyOneLetsTheAirFall() {
        final ServerLevel level = Launcher.start(Dist.CLIENT).server().overworld();
        // A fresh ServerPlayer rather than the host's player, so only the server side of the level
        // is exercised here.
        final ServerPlayer diver = new ServerPlayer(level.getServer(), level, "Diver", 0);
        final ItemStack backtank = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        // 1,000 FE is the mark the later check compares against: any energy spent while under
        // water leaves the backtank below it.
        ElectricNetheriteBacktankItem.setEnergy(backtank, 1_000);
        suitUp(diver, backtank);
        // At z 3000, apart from the z 3010 spot used by the client test, so the two water columns
        // never touch.
        final BlockPos feet = new BlockPos(0, 100, 3000);
        // Both the feet block and the block above are water, so the diver's head is under water
        // too and air would normally be used.
        level.setBlockAndUpdate(feet, Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(feet.above(), Blocks.WATER.defaultBlockState());
        // The 0.5 offsets centre the diver in the flooded block column.
        diver.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        // Added only after it is suited up and placed, so the first tick already sees it equipped
        // and in water.
        level.addFreshEntity(diver);
        try {
            for (int tick = 0; tick < 5; tick++) {
                level.tick();
            }
            // Five ticks submerged with no loss of air shows that the suit is supplying it.
            assertEquals(diver.getMaxAirSupply(), diver.getAirSupply());
            // The strict drop below 1,000 ties the full air to the charge being spent.
            assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) < 1_000);

            // The tests keep their own reference to the backtank stack and change its energy after
            // it was worn.
            ElectricNetheriteBacktankItem.setEnergy(backtank, 0);
            level.tick();
            level.tick();
            // Two ticks with an empty backtank lose one air each: maximum − 2.
            assertEquals(diver.getMaxAirSupply() - 2, diver.getAirSupply());
        } finally {
            // In finally so that a failed assertion still removes the diver from the shared
            // overworld.
            diver.discard();
        }
    }

    @Test
    void underWaterTheClientShowsDevsBacktankAirAndDevsAirFallsOnceTheBacktankIsEmpty() {
        final Launcher.Host host = Launcher.start(Dist.CLIENT);
        final ServerLevel level = host.server().overworld();
        // The host's own player on the server, whose client copy is read through
        // Minecraft.getInstance().player on the next line.
        final ServerPlayer dev = host.localPlayer();
        final LocalPlayer client = Minecraft.getInstance().player;
        final ItemStack backtank = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        // 400,000 FE is plenty for the five ticks ticked below, so only the later zeroing empties
        // it.
        ElectricNetheriteBacktankItem.setEnergy(backtank, 400_000);
        final BlockPos feet = new BlockPos(0, 100, 3010);
        level.setBlockAndUpdate(feet, Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(feet.above(), Blocks.WATER.defaultBlockState());
        // The client moves its player and the server takes the move.
        client.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        // The server copy is moved to the same spot so both sides agree the player is in the
        // water.
        dev.setPos(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        suitUp(dev, backtank);
        try {
            // Three ticks on each side give the server time to update the player and the client
            // time to receive it.
            tickBoth(level, 3);
            // The client keeps the backtank's air reading in its persistent data under this key.
            assertEquals(360, client.getPersistentData().getInt("VisualBacktankAir"));
            assertEquals(client.getMaxAirSupply(), client.getAirSupply());

            ElectricNetheriteBacktankItem.setEnergy(backtank, 0);
            tickBoth(level, 2);
            // As on the server, two empty ticks cost two air.
            assertEquals(client.getMaxAirSupply() - 2, client.getAirSupply());
        } finally {
            // This is the host's own player, so its armour, the water and (after one more tick)
            // the client's view of both are cleared for other tests.
            List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)
                    .forEach(slot -> dev.setItemSlot(slot, ItemStack.EMPTY));
            level.setBlockAndUpdate(feet, Blocks.AIR.defaultBlockState());
            level.setBlockAndUpdate(feet.above(), Blocks.AIR.defaultBlockState());
            tickBoth(level, 1);
        }
    }

    /** The charged electric netherite diving set, with this backtank. */
    private static void suitUp(final ServerPlayer wearer, final ItemStack backtank) {
        // Netherite diving helmet and boots with plain netherite leggings, and the given backtank
        // in the chest slot.
        wearer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.NETHERITE_DIVING_HELMET.get()));
        wearer.setItemSlot(EquipmentSlot.CHEST, backtank);
        wearer.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.NETHERITE_LEGGINGS));
        wearer.setItemSlot(EquipmentSlot.FEET, new ItemStack(AllItems.NETHERITE_DIVING_BOOTS.get()));
    }

    /**
     * Each step ticks the server level before the client level, so the client tick follows the
     * server tick it mirrors.
     */
    private static void tickBoth(final ServerLevel level, final int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            level.tick();
            Minecraft.getInstance().level.tick();
        }
    }
}
