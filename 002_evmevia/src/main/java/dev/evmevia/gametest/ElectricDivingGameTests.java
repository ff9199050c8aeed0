/*
 * Game tests for the electric netherite backtank: its FE battery, its crafting recipe, the fire
 * protection and breathing that ElectricDivingBreathing grants, the per-tick FE cost, the
 * migration of charge saved in older formats, and scaling by the Capacity enchantment. Tests put a
 * player in a Create netherite diving suit with the backtank in the chest slot. They call
 * ElectricDivingBreathing.updateProtection after every equipment or charge change, and post
 * LivingBreatheEvent on the NeoForge bus so the registered handlers run. Energy is read and
 * written through the ElectricNetheriteBacktankItem static helpers.
 */
package dev.evmevia.gametest;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllEnchantments;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.armor.BacktankBlock;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.equipment.armor.NetheriteDivingHandler;
import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;

import dev.evmevia.EvmeVia;
import dev.evmevia.content.diving.ElectricDivingBreathing;
import dev.evmevia.content.diving.ElectricNetheriteBacktankItem;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("evmevia")
@PrefixGameTestTemplate(false)
public final class ElectricDivingGameTests {
    private ElectricDivingGameTests() {
    }

    /**
     * The timeout of 50 ticks leaves room for the checks scheduled at tick 26.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test", timeoutTicks = 50)
    public static void electricBacktankUsesFeInLava(GameTestHelper helper) {
        ItemStack backtank = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        // With simulate set to false, the 2,000 FE is actually stored in the stack, so the test
        // can later compare against it.
        IEnergyStorage battery = backtank.getCapability(Capabilities.EnergyStorage.ITEM);
        helper.assertTrue(battery != null && battery.receiveEnergy(2_000, false) == 2_000,
            "Could not charge electric backtank for lava test");

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.NETHERITE_DIVING_HELMET.get()));
        player.setItemSlot(EquipmentSlot.CHEST, backtank);
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.NETHERITE_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(AllItems.NETHERITE_DIVING_BOOTS.get()));
        // Protection is recomputed from the worn items, so this must run after all four slots are
        // filled for fireImmune to reflect the suit.
        ElectricDivingBreathing.updateProtection(player);
        helper.assertTrue(player.fireImmune(), "Electric suit is not fireproof before entering lava");

        // Two lava blocks are stacked so the player's body stays inside lava, not just their feet.
        BlockPos lavaPos = new BlockPos(1, 2, 1);
        helper.setBlock(lavaPos, Blocks.LAVA);
        helper.setBlock(lavaPos.above(), Blocks.LAVA);
        BlockPos absolutePos = helper.absolutePos(lavaPos);
        // The player is centred on the block and placed 0.1 above its floor. One tick updates the
        // in-lava state that the next assertion reads.
        player.setPos(absolutePos.getX() + 0.5D, absolutePos.getY() + 0.1D, absolutePos.getZ() + 0.5D);
        player.tick();
        helper.assertTrue(player.isInLava(), "Lava test player did not enter lava");

        // Posts one breathe event on each of ticks 1 to 25, with canBreathe true, 1 air consumed
        // and 0 refilled. The handlers are expected to spend FE each tick the wearer is in lava.
        for (int tick = 1; tick <= 25; tick++) {
            helper.runAfterDelay(tick, () -> {
                LivingBreatheEvent breathe = new LivingBreatheEvent(player, true, 1, 0);
                NeoForge.EVENT_BUS.post(breathe);
            });
        }

        // Runs after the last breathe event at tick 25, and expects the charge to have dropped
        // below the 2,000 FE added earlier.
        helper.runAfterDelay(26L, () -> {
            helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) < 2_000,
                "Electric backtank did not consume FE in lava");
            helper.assertTrue(player.fireImmune(), "Electric suit lost lava protection while charged");
            helper.succeed();
        });
    }

    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void netheriteUpgradesUseRechargeableFe(GameTestHelper helper) {
        // The holder is kept so its value can be type-checked and then cast.
        RecipeHolder<?> craftingHolder = helper.getLevel().getRecipeManager()
            .byKey(EvmeVia.asResource("electric_netherite_backtank"))
            .orElseThrow();
        helper.assertTrue(craftingHolder.value() instanceof MechanicalCraftingRecipe,
            "Electric backtank mechanical crafting recipe did not load");
        MechanicalCraftingRecipe craftingRecipe = (MechanicalCraftingRecipe) craftingHolder.value();
        // In the 5 by 4 grid, index 2 is row 0, column 2; indexes 11 and 12 are columns 1 and 2 of
        // row 2; index 16 is row 3, column 1. The battery item is looked up by its registry id
        // from another mod.
        helper.assertTrue(
            craftingRecipe.getWidth() == 5
                && craftingRecipe.getHeight() == 4
                && craftingRecipe.getIngredients().get(7).test(new ItemStack(BuiltInRegistries.ITEM.get(
                    ResourceLocation.parse("actuallyadditions:quadruple_battery"))))
                && craftingRecipe.getIngredients().get(12).test(new ItemStack(AllItems.NETHERITE_BACKTANK.get()))
                && craftingRecipe.getIngredients().get(11).test(new ItemStack(ACBlocks.MECHA_CRYSTAL_BLOCK.asItem()))
                && craftingRecipe.getIngredients().get(16).test(new ItemStack(ACBlocks.KINEK_CASING.asItem()))
                && craftingRecipe.getIngredients().get(2).test(new ItemStack(ACItems.MECHANISM_PART.get())),
            "Electric backtank mechanical crafting pattern is wrong");
        // Copied so that charging and wearing it below do not alter the result stack held by the
        // recipe. A fresh craft must start at 0 FE.
        ItemStack craftedBacktank = craftingRecipe.getResultItem(helper.getLevel().registryAccess()).copy();
        helper.assertTrue(
            craftedBacktank.is(ACItems.ELECTRIC_NETHERITE_BACKTANK.get())
                && ElectricNetheriteBacktankItem.getEnergy(craftedBacktank) == 0,
            "Electric backtank crafting result is wrong");

        IEnergyStorage battery = craftedBacktank.getCapability(Capabilities.EnergyStorage.ITEM);
        // The backtank item's block is the render block, which must carry HORIZONTAL_FACING the
        // way Create's backtank block does.
        helper.assertTrue(
            ((ElectricNetheriteBacktankItem) craftedBacktank.getItem())
                .getBlock() == ACBlocks.ELECTRIC_BACKTANK_RENDER.get()
                && ACBlocks.ELECTRIC_BACKTANK_RENDER.get().defaultBlockState().hasProperty(BacktankBlock.HORIZONTAL_FACING),
            "Worn electric backtank does not use its editable 3D render block");
        // The battery accepts charge but refuses extraction, so other machines cannot drain it.
        helper.assertTrue(
            battery != null
                && battery.getMaxEnergyStored() == 1_000_000
                && battery.canReceive()
                && !battery.canExtract(),
            "Electric backtank does not expose a rechargeable FE battery");
        // Charging must store FE under the item's own energy data and never add Create's
        // compressed-air component.
        helper.assertTrue(
            battery.receiveEnergy(200, false) == 200
                && ElectricNetheriteBacktankItem.getEnergy(craftedBacktank) == 200
                && !craftedBacktank.has(AllDataComponents.BACKTANK_AIR),
            "FE charging failed or retained compressed air");

        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.NETHERITE_DIVING_HELMET.get()));
        player.setItemSlot(EquipmentSlot.CHEST, craftedBacktank);
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(Items.NETHERITE_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(AllItems.NETHERITE_DIVING_BOOTS.get()));
        ElectricDivingBreathing.updateProtection(player);
        helper.assertTrue(NetheriteDivingHandler.isNetheriteDivingHelmet(player.getItemBySlot(EquipmentSlot.HEAD))
                && player.fireImmune(),
            "Charged electric backtank did not complete Create's fireproof diving suit");

        // Underwater case: canBreathe starts false. The handlers must turn it on and refill air to
        // the player's maximum.
        LivingBreatheEvent breathe = new LivingBreatheEvent(player, false, 1, 0);
        NeoForge.EVENT_BUS.post(breathe);
        helper.assertTrue(breathe.canBreathe()
                && breathe.getRefillAirAmount() == player.getMaxAirSupply(),
            "Create's netherite diving helmet and the electric backtank did not provide underwater breathing");
        // One breath from 200 FE should leave 144 or 145, the same 55 or 56 FE that one active
        // tick costs.
        int energyAfterBreath = ElectricNetheriteBacktankItem.getEnergy(craftedBacktank);
        helper.assertTrue(energyAfterBreath <= 145 && energyAfterBreath >= 144,
            "Breathing spent an incorrect amount of FE");

        // Draining to 0 and recomputing must remove fire immunity. Breathing then checks the same
        // empty state.
        ElectricNetheriteBacktankItem.setEnergy(craftedBacktank, 0);
        ElectricDivingBreathing.updateProtection(player);
        helper.assertTrue(!player.fireImmune(),
            "Empty electric backtank kept the diving suit fireproof");

        LivingBreatheEvent emptyBreathe = new LivingBreatheEvent(player, false, 1, 0);
        NeoForge.EVENT_BUS.post(emptyBreathe);
        helper.assertTrue(!emptyBreathe.canBreathe(),
            "Empty electric backtank still supplied air");
        helper.succeed();
    }

    /**
     * 1,000,000 FE over 18,000 ticks (15 minutes at 20 ticks a second) is 55.55 FE per tick. The
     * cost is spread as 55 or 56 per tick so the total comes out exactly: 18,000 × 55 = 990,000,
     * plus 10,000 ticks that each cost one more FE.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void fullChargeLastsExactlyFifteenActiveMinutes(GameTestHelper helper) {
        ItemStack backtank = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        ElectricNetheriteBacktankItem.setEnergy(backtank, 1_000_000);

        // A second call with the same tick number must spend nothing, so several breathe events in
        // one game tick cost FE only once.
        for (long tick = 0L; tick < 17_999L; tick++) {
            int before = ElectricNetheriteBacktankItem.getEnergy(backtank);
            ElectricNetheriteBacktankItem.consumeActiveTick(backtank, tick);
            int after = ElectricNetheriteBacktankItem.getEnergy(backtank);
            helper.assertTrue(before - after >= 55 && before - after <= 56,
                "Active consumption must spend 55 or 56 FE per tick");
            ElectricNetheriteBacktankItem.consumeActiveTick(backtank, tick);
            helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) == after,
                "Multiple breathing events in one tick consumed energy twice");
        }

        // After 17,999 ticks some charge must remain, and the call for tick 17,999 must then use
        // up exactly all of it.
        helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) > 0,
            "The backtank ran out before fifteen active minutes");
        ElectricNetheriteBacktankItem.consumeActiveTick(backtank, 17_999L);
        helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) == 0,
            "The backtank lasted beyond fifteen active minutes");
        helper.succeed();
    }

    /**
     * Legacy format: a bare "ElectricBacktankEnergy" int with no version tag, measured against a
     * capacity of 20 times the stack's max air.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void oldBacktankChargeMigratesProportionally(GameTestHelper helper) {
        ItemStack backtank = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        int oldCapacity = BacktankUtil.maxAir(backtank) * 20;
        CustomData.update(DataComponents.CUSTOM_DATA, backtank,
            tag -> tag.putInt("ElectricBacktankEnergy", oldCapacity / 2));

        // The stored half is rescaled to the same fraction of 1,000,000 FE. For example, an old
        // capacity of 20,000 with 10,000 stored becomes 500,000.
        int expected = Math.round((oldCapacity / 2) * 1_000_000F / oldCapacity);
        helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) == expected,
            "Old electric backtank charge did not retain its filled fraction");

        // Writing the migrated value back through setEnergy must store it in the new format, so
        // reading it again must not rescale it.
        ElectricNetheriteBacktankItem.setEnergy(backtank, ElectricNetheriteBacktankItem.getEnergy(backtank));
        helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) == expected,
            "Migrated charge changed after saving in the new format");
        helper.succeed();
    }

    /**
     * Version 1 stores FE against a 100,000 FE capacity, so 50,000 FE is half full and becomes
     * 500,000 of the current 1,000,000.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void hundredThousandFeBacktankMigratesProportionally(GameTestHelper helper) {
        ItemStack backtank = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        CustomData.update(DataComponents.CUSTOM_DATA, backtank, tag -> {
            tag.putInt("ElectricBacktankEnergy", 50_000);
            tag.putInt("ElectricBacktankEnergyVersion", 1);
        });

        helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) == 500_000,
            "Existing FE backtank lost its remaining diving time");
        ElectricNetheriteBacktankItem.setEnergy(backtank, ElectricNetheriteBacktankItem.getEnergy(backtank));
        helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(backtank) == 500_000,
            "Migrated FE charge changed after saving");
        helper.succeed();
    }

    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void capacityEnchantmentScalesFeLikePressurizedAir(GameTestHelper helper) {
        // Create's Capacity enchantment is resolved from the level's registry. The unenchanted air
        // amount is the baseline for the scale factor.
        Holder<Enchantment> capacity = helper.getLevel().holderOrThrow(AllEnchantments.CAPACITY);
        int baseAir = BacktankUtil.maxAirWithoutEnchants();
        ItemStack base = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
        helper.assertTrue(base.supportsEnchantment(capacity),
            "Electric backtank cannot receive Create's Capacity enchantment");
        helper.assertTrue(ElectricNetheriteBacktankItem.capacity(base) == 1_000_000,
            "Unenchanted electric backtank capacity changed");

        // Each level scales capacity by maxAir(enchanted) / baseAir. For example, if air doubled,
        // the battery would hold 2,000,000 FE.
        for (int level = 1; level <= 3; level++) {
            ItemStack enchanted = new ItemStack(ACItems.ELECTRIC_NETHERITE_BACKTANK.get());
            enchanted.enchant(capacity, level);
            int expected = (int) Math.round(1_000_000D
                * BacktankUtil.maxAir(enchanted) / baseAir);
            IEnergyStorage battery = enchanted.getCapability(Capabilities.EnergyStorage.ITEM);
            helper.assertTrue(battery != null
                    && battery.getMaxEnergyStored() == expected
                    && expected > 1_000_000,
                "Capacity " + level + " did not scale FE like pressurized air");
            // The battery is filled to its full scaled capacity to check that storage above
            // 1,000,000 FE is kept.
            helper.assertTrue(battery.receiveEnergy(expected, false) == expected
                    && ElectricNetheriteBacktankItem.getEnergy(enchanted) == expected,
                "Capacity " + level + " could not store its additional FE");

            // At tick 1 one active tick must still cost exactly 55 FE. A larger capacity therefore
            // lengthens the diving time without raising the per-tick cost.
            ElectricNetheriteBacktankItem.consumeActiveTick(enchanted, 1L);
            helper.assertTrue(ElectricNetheriteBacktankItem.getEnergy(enchanted) == expected - 55,
                "Capacity " + level + " changed FE consumption instead of duration");
        }
        helper.succeed();
    }
}
