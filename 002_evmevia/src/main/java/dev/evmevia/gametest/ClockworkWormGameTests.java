/*
 * Game tests for the Clockwork Worm, covering both what it does in the world and its two crafting
 * recipes. Two tests spawn a worm entity on farmland: one checks the farmland water tickets it
 * adds and removes, and the other checks that it spends stored energy and drops as an empty,
 * rechargeable item. The other two tests load the blueprint and worm recipes and round-trip each
 * through the recipe stream codec. They then craft with hand-built CraftingInput grids and check
 * the result, the leftover items and one invalid grid.
 */
package dev.evmevia.gametest;

import com.simibubi.create.AllItems;

import de.ellpeck.actuallyadditions.mod.items.ActuallyItems;

import dev.evmevia.EvmeVia;
import dev.evmevia.content.worm.ClockworkWormEntity;
import dev.evmevia.content.worm.ClockworkWormItem;
import dev.evmevia.recipe.worm.ClockworkWormBlueprintRecipe;
import dev.evmevia.recipe.worm.ClockworkWormRecipe;
import dev.evmevia.registry.ACEntities;
import dev.evmevia.registry.ACItems;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.FarmlandWaterManager;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("evmevia")
@PrefixGameTestTemplate(false)
public class ClockworkWormGameTests {
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void wormHydratesFiveByFiveArea(GameTestHelper helper) {
        BlockPos soil = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.getLevel().setBlockAndUpdate(soil, Blocks.FARMLAND.defaultBlockState());
        ClockworkWormEntity worm = new ClockworkWormEntity(ACEntities.CLOCKWORK_WORM.get(), helper.getLevel());

        // Centring the worm on the soil block makes the offsets below symmetric around the
        // farmland.
        worm.setPos(soil.getX() + 0.5, soil.getY() + 0.5, soil.getZ() + 0.5);
        helper.assertTrue(helper.getLevel().addFreshEntity(worm), "Could not spawn Clockwork Worm");
        // These run on the same tick as the spawn, so the tickets must already exist when
        // addFreshEntity returns. Offsets of ±2 on x and z reach the corners of a 5x5 square
        // centred on the soil.
        helper.assertTrue(
                FarmlandWaterManager.hasBlockWaterTicket(helper.getLevel(), soil.offset(2, 0, 2))
                        && FarmlandWaterManager.hasBlockWaterTicket(helper.getLevel(), soil.offset(-2, 0, -2)),
                "Worm did not hydrate the corners of its 5x5 area");
        // Offset 3 on x is one block past the edge of the 5x5 square, so a ticket there means the
        // area is too large.
        helper.assertTrue(
                !FarmlandWaterManager.hasBlockWaterTicket(helper.getLevel(), soil.offset(3, 0, 0)),
                "Worm hydrated beyond its 5x5 area");

        // Discarding the worm must release its ticket at once, because the next check runs with no
        // tick in between.
        worm.discard();
        helper.assertTrue(
                !FarmlandWaterManager.hasBlockWaterTicket(helper.getLevel(), soil.offset(2, 0, 2)),
                "Worm left its hydration ticket behind");
        helper.succeed();
    }

    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void blueprintCraftReturnsDamagedSword(GameTestHelper helper) {
        // The recipe must load and its custom serializer must survive network sync.
        Optional<RecipeHolder<?>> holder = helper.getLevel().getRecipeManager()
                .byKey(EvmeVia.asResource("clockwork_worm_blueprint"));
        helper.assertTrue(holder.isPresent() && holder.get().value() instanceof ClockworkWormBlueprintRecipe,
                "Clockwork Worm Blueprint recipe did not load");

        ClockworkWormBlueprintRecipe recipe = (ClockworkWormBlueprintRecipe) holder.orElseThrow().value();
        // Writes the recipe through the generic Recipe.STREAM_CODEC and reads it back, as syncing
        // to clients would. Getting the same recipe class back shows the custom serializer's
        // stream codec is wired up.
        RegistryFriendlyByteBuf packet = new RegistryFriendlyByteBuf(Unpooled.buffer(), helper.getLevel().registryAccess());
        try {
            Recipe.STREAM_CODEC.encode(packet, recipe);
            helper.assertTrue(Recipe.STREAM_CODEC.decode(packet) instanceof ClockworkWormBlueprintRecipe,
                    "Blueprint recipe did not survive network synchronization");
        } finally {
            // Releases the Netty buffer even when an assertion above throws.
            packet.release();
        }

        // Crafting must preserve the sword and apply exactly one use.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        // A non-zero starting damage of 7 plus a custom name lets the leftover check see both that
        // one use was added and that the sword's other data was kept.
        sword.setDamageValue(7);
        sword.set(DataComponents.CUSTOM_NAME, Component.literal("Original sword"));
        CraftingInput input = CraftingInput.of(3, 1, List.of(
                sword,
                new ItemStack(ActuallyItems.WORM.get()),
                new ItemStack(AllItems.EMPTY_SCHEMATIC.get())));

        helper.assertTrue(recipe.matches(input, helper.getLevel()), "Valid blueprint ingredients were rejected");
        helper.assertTrue(recipe.assemble(input, helper.getLevel().registryAccess()).is(ACItems.CLOCKWORK_WORM_BLUEPRINT.get()),
                "Blueprint was not crafted");

        NonNullList<ItemStack> remaining = recipe.getRemainingItems(input);
        ItemStack expected = sword.copy();
        expected.setDamageValue(8);
        // isSameItemSameComponents compares components, so the leftover sword must carry damage 8
        // (7 + 1) and the same custom name. The worm and schematic slots must be consumed.
        helper.assertTrue(ItemStack.isSameItemSameComponents(expected, remaining.get(0))
                        && remaining.get(1).isEmpty() && remaining.get(2).isEmpty(),
                "Craft did not return the original sword with exactly one durability spent");

        // This changes the stack already inside input rather than building a new grid. At max
        // damage − 1, one more use would break the sword, so the recipe must refuse to match.
        sword.setDamageValue(sword.getMaxDamage() - 1);
        helper.assertTrue(!recipe.matches(input, helper.getLevel()),
                "A sword that would break cannot be returned with reduced durability");
        helper.succeed();
    }

    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void wormCraftReturnsBlueprint(GameTestHelper helper) {
        Optional<RecipeHolder<?>> holder = helper.getLevel().getRecipeManager()
                .byKey(EvmeVia.asResource("clockwork_worm"));
        helper.assertTrue(holder.isPresent() && holder.get().value() instanceof ClockworkWormRecipe,
                "Clockwork Worm recipe did not load");

        ClockworkWormRecipe recipe = (ClockworkWormRecipe) holder.orElseThrow().value();
        RegistryFriendlyByteBuf packet = new RegistryFriendlyByteBuf(Unpooled.buffer(), helper.getLevel().registryAccess());
        try {
            Recipe.STREAM_CODEC.encode(packet, recipe);
            helper.assertTrue(Recipe.STREAM_CODEC.decode(packet) instanceof ClockworkWormRecipe,
                    "Worm recipe did not survive network synchronization");
        } finally {
            packet.release();
        }

        ItemStack blueprint = new ItemStack(ACItems.CLOCKWORK_WORM_BLUEPRINT.get());
        blueprint.set(DataComponents.CUSTOM_NAME, Component.literal("Keep this blueprint"));
        // A 3x2 grid with blueprint at index 1, two Kinek crystals, a coil, a mechanism part and a
        // Mecha crystal; the other recipe's assertion message calls it shapeless.
        CraftingInput input = CraftingInput.of(3, 2, List.of(
                new ItemStack(ACItems.KINEK_CRYSTAL.get()), blueprint, new ItemStack(ActuallyItems.BASIC_COIL.get()),
                new ItemStack(ACItems.MECHANISM_PART.get()), new ItemStack(ACItems.MECHA_CRYSTAL.get()), new ItemStack(ACItems.KINEK_CRYSTAL.get())));
        helper.assertTrue(recipe.matches(input, helper.getLevel()), "Valid shapeless Worm ingredients were rejected");
        ItemStack result = recipe.assemble(input, helper.getLevel().registryAccess());
        // One craft must yield a stack of three worms.
        helper.assertTrue(result.is(ACItems.CLOCKWORK_WORM.get()) && result.getCount() == 3,
                "Worm recipe did not produce three items");
        // With the stack's energy at 0, the energy capability must still refuse charge. Otherwise
        // 1000 FE received by one item capability would charge all three worms in the stack.
        ClockworkWormItem.setEnergy(result, 0);
        var stackedBattery = result.getCapability(Capabilities.EnergyStorage.ITEM);
        helper.assertTrue(stackedBattery != null && !stackedBattery.canReceive()
                        && stackedBattery.receiveEnergy(1000, false) == 0,
                "A stack of three Worms could be charged for the price of one");
        NonNullList<ItemStack> remaining = recipe.getRemainingItems(input);
        // The blueprint at index 1 must come back with its custom name intact; every other slot
        // must be consumed.
        helper.assertTrue(ItemStack.isSameItemSameComponents(blueprint, remaining.get(1)),
                "Blueprint was not returned unchanged");
        for (int slot = 0; slot < remaining.size(); slot++) {
            if (slot != 1) helper.assertTrue(remaining.get(slot).isEmpty(), "An ingredient was returned unexpectedly");
        }

        // Same grid with the second Kinek crystal replaced by an empty stack: the recipe must need
        // both crystals.
        CraftingInput missingCrystal = CraftingInput.of(3, 2, List.of(
                new ItemStack(ACItems.KINEK_CRYSTAL.get()), blueprint, new ItemStack(ActuallyItems.BASIC_COIL.get()),
                new ItemStack(ACItems.MECHANISM_PART.get()), new ItemStack(ACItems.MECHA_CRYSTAL.get()), ItemStack.EMPTY));
        helper.assertTrue(!recipe.matches(missingCrystal, helper.getLevel()), "Recipe accepted only one Kinek Crystal");
        helper.succeed();
    }

    /**
     * The 240-tick timeout leaves room for the final check at tick 205.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test", timeoutTicks = 240)
    public static void wormDropsUnchargedAfterStoredEnergyRunsOut(GameTestHelper helper) {
        // A Clockwork Worm must last one hour at 50 FE/t.

        BlockPos soil = new BlockPos(1, 1, 1);
        helper.setBlock(soil, Blocks.FARMLAND);
        BlockPos absolute = helper.absolutePos(soil);
        ClockworkWormEntity worm = new ClockworkWormEntity(ACEntities.CLOCKWORK_WORM.get(), helper.getLevel());
        worm.setPos(absolute.getX() + 0.5, absolute.getY() + 0.5, absolute.getZ() + 0.5);
        // 10,000 FE at 50 FE/t runs out after 200 ticks, far sooner than a full charge.
        worm.setRemainingEnergy(10_000);
        helper.assertTrue(helper.getLevel().addFreshEntity(worm), "Could not spawn Clockwork Worm");

        // After 5 ticks the worm should still be alive and have spent some energy, up to 250 FE at
        // 50 FE/t.
        helper.runAfterDelay(5, () -> helper.assertTrue(!worm.isRemoved() && worm.getRemainingEnergy() < 10_000,
                "Worm did not start spending 50 FE/t"));
        // At tick 205 the 200-tick supply is gone with 5 ticks to spare, so the worm must already
        // be removed.
        helper.runAfterDelay(205, () -> {
            helper.assertTrue(worm.isRemoved(), "Worm was still active after its stored energy ran out");
            // Searches 2 blocks around the soil block for the dropped item, since a drop may not
            // land exactly on it.
            AABB drops = new AABB(absolute).inflate(2.0);
            Optional<ItemStack> drained = helper.getLevel().getEntitiesOfClass(ItemEntity.class, drops).stream()
                    .map(ItemEntity::getItem)
                    .filter(stack -> stack.is(ACItems.CLOCKWORK_WORM.get())
                            && ClockworkWormItem.getEnergy(stack) == 0)
                    .findFirst();
            helper.assertTrue(drained.isPresent(), "Worm did not drop as a drained item");
            var battery = drained.orElseThrow().getCapability(
                    Capabilities.EnergyStorage.ITEM);
            // Capacity 3,600,000 FE at 50 FE/t lasts 72,000 ticks, which is 3,600 s or one hour at
            // 20 ticks per second. Receiving 1,000 FE into the empty drop must accept all 1,000
            // and leave getEnergy at 1,000.
            helper.assertTrue(battery != null && battery.canReceive() && battery.getMaxEnergyStored() == 3_600_000
                            && battery.receiveEnergy(1_000, false) == 1_000
                            && ClockworkWormItem.getEnergy(drained.orElseThrow()) == 1_000,
                    "Dropped Worm cannot be recharged by an item charger");
            helper.succeed();
        });
    }
}
