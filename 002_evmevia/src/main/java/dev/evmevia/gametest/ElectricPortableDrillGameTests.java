/*
 * Game tests for the electric mechanical drill item: FE charging through the item energy
 * capability, mining high-tier blocks, refusal of vanilla and optional create_sa enchantments,
 * per-block energy cost as Actually Additions upgrades are added and removed, and the shape of its
 * Create mechanical crafting recipes. Both tests build fresh drill stacks and place blocks in the
 * same structure template. The recipe test calls verifyDrill, which runs item checks in order on
 * one stack, then calls verifyMechanicalCrafting for each recipe. The create_sa enchantment and
 * recipe checks run only when that mod is loaded.
 */
package dev.evmevia.gametest;

import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;

import de.ellpeck.actuallyadditions.mod.inventory.ContainerDrill;
import de.ellpeck.actuallyadditions.mod.items.DrillItem;
import de.ellpeck.actuallyadditions.mod.items.ItemDrillUpgrade;

import dev.evmevia.EvmeVia;
import dev.evmevia.compat.create_sa.ElectricPortableDrillItem;
import dev.evmevia.registry.ACItems;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Registers the tests under the evmevia namespace; disabling the template prefix lets the template
 * name be used as written rather than prefixed with the class name.
 */
@GameTestHolder("evmevia")
@PrefixGameTestTemplate(false)
public final class ElectricPortableDrillGameTests {
	/**
	 * Charges 1,000 FE, breaks two high-tier blocks at 250 FE each and expects 500 FE to remain.
	 */
	@GameTest(template = "reconstructorgametests.reconstructor_test")
	public static void drillHarvestsObsidianAndAncientDebris(GameTestHelper h) {
		ItemStack drill = new ItemStack(ACItems.ELECTRIC_MECHANICAL_DRILL.get());
		IEnergyStorage battery = drill.getCapability(Capabilities.EnergyStorage.ITEM);
		h.assertTrue(battery != null && battery.receiveEnergy(1_000, false) == 1_000,
				"Could not charge Electric Mechanical Drill");
		// A fake player in survival mode makes destroyBlock follow the normal harvest path, so
		// broken blocks leave item drops that can be checked.
		FakePlayer miner = FakePlayerFactory.getMinecraft(h.getLevel());
		miner.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
		miner.setItemInHand(InteractionHand.MAIN_HAND, drill);

		BlockPos obsidian = new BlockPos(1, 2, 1);
		BlockPos debris = new BlockPos(2, 2, 1);
		h.setBlock(obsidian, Blocks.OBSIDIAN);
		h.setBlock(debris, Blocks.ANCIENT_DEBRIS);

		ServerPlayerGameMode gameMode = miner.gameMode;
		// Positions are relative to the test structure, so absolutePos converts them; the && means
		// debris is only broken if obsidian broke first.
		h.assertTrue(gameMode.destroyBlock(h.absolutePos(obsidian))
				&& gameMode.destroyBlock(h.absolutePos(debris)), "Drill failed to break high-tier blocks");
		// The obsidian cell inflated by 3 blocks on every side also covers the debris cell one
		// block away along x, so drops from both blocks are collected.
		AABB dropArea = new AABB(h.absolutePos(obsidian)).inflate(3.0D);
		List<ItemStack> drops = h.getLevel().getEntitiesOfClass(ItemEntity.class, dropArea).stream()
				.map(ItemEntity::getItem).toList();
		h.assertTrue(drops.stream().anyMatch(stack -> stack.is(Blocks.OBSIDIAN.asItem()))
				&& drops.stream().anyMatch(stack -> stack.is(Blocks.ANCIENT_DEBRIS.asItem())),
				"Drill broke obsidian or ancient debris without dropping it");
		// 1,000 FE charged minus 2 blocks × 250 FE leaves exactly 500.
		h.assertTrue(ElectricPortableDrillItem.getEnergy(drill) == 500,
				"High-tier mining did not spend 250 FE per block");
		h.succeed();
	}

	@GameTest(template = "reconstructorgametests.reconstructor_test")
	public static void drillCraftWorksWithoutCreateSa(GameTestHelper h) {
		// Comparing isPresent() with this flag below checks both sides: the optional recipe must
		// exist when create_sa is loaded and must be absent when it is not.
		boolean loaded = ModList.get().isLoaded("create_sa");
		h.assertTrue(ACItems.ELECTRIC_MECHANICAL_DRILL != null,
				"Electric Mechanical Drill was not registered");

		// The legacy item must still expose FE storage so that drills saved under the older item
		// keep working.
		ItemStack legacy = new ItemStack(ACItems.LEGACY_ELECTRIC_PORTABLE_DRILL.get());
		h.assertTrue(legacy.getCapability(Capabilities.EnergyStorage.ITEM) != null,
				"Previously saved Electric Portable Drills lost their FE capability");

		h.assertTrue(h.getLevel().getRecipeManager()
				.byKey(EvmeVia.asResource("electric_mechanical_drill")).isPresent(),
				"Create Mechanical Drill upgrade recipe did not load");
		h.assertTrue(h.getLevel().getRecipeManager()
				.byKey(EvmeVia.asResource("compat/create_sa/electric_mechanical_drill"))
				.isPresent() == loaded, "Optional mechanical crafting recipe has wrong load condition");

		verifyDrill(h, loaded);
		h.succeed();
	}

	/**
	 * Runs every item-level check in sequence on one stack, so energy values build on each other:
	 * 2,000 stored, 1,750 after plain mining, 1,437 after one augment, 1,046 after two.
	 */
	private static void verifyDrill(GameTestHelper h, boolean loaded) {
		ItemStack stack = new ItemStack(ACItems.ELECTRIC_MECHANICAL_DRILL.get());
		if (loaded) {
			// holderOrThrow throws if the enchantment is not registered, which is why these
			// lookups sit inside the loaded branch.
			Holder<Enchantment> digging = h.getLevel().holderOrThrow(ResourceKey.create(
					Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("create_sa", "digging")));
			Holder<Enchantment> chunkEater = h.getLevel().holderOrThrow(ResourceKey.create(
					Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("create_sa", "chunk_eater")));
			h.assertFalse(stack.supportsEnchantment(digging) || stack.isPrimaryItemFor(digging),
					"Electric drill accepts Digging");
			h.assertFalse(stack.supportsEnchantment(chunkEater) || stack.isPrimaryItemFor(chunkEater),
					"Electric drill accepts Chunk Eater");
		}
		h.assertFalse(stack.supportsEnchantment(h.getLevel().holderOrThrow(Enchantments.EFFICIENCY)),
				"Electric drill accepts vanilla Efficiency");
		h.assertFalse(stack.supportsEnchantment(h.getLevel().holderOrThrow(Enchantments.FORTUNE)),
				"Electric drill accepts vanilla Fortune");
		h.assertFalse(stack.supportsEnchantment(h.getLevel().holderOrThrow(Enchantments.UNBREAKING)),
				"Electric drill accepts vanilla Unbreaking");

		IEnergyStorage battery = stack.getCapability(Capabilities.EnergyStorage.ITEM);
		// If the battery is null, assertTrue fails here and throws, so the dereference on the next
		// check is never reached with null.
		h.assertTrue(battery != null && battery.getMaxEnergyStored() == 500_000,
				"Drill does not expose an FE battery");
		h.assertTrue(battery.receiveEnergy(2_000, false) == 2_000
				&& ElectricPortableDrillItem.getEnergy(stack) == 2_000, "Drill did not store FE");
		// Stone and dirt must report the same 20.0 speed, so the drill's speed does not vary
		// between these block types.
		h.assertTrue(stack.getDestroySpeed(Blocks.STONE.defaultBlockState()) == 20.0F
				&& stack.getDestroySpeed(Blocks.DIRT.defaultBlockState()) == 20.0F,
				"Electric drill lost its original mining speed across block types");
		h.assertTrue(stack.getCapability(Capabilities.FluidHandler.ITEM) == null,
				"Electric drill still exposes virtual S&A fluid tanks");
		h.assertTrue(stack.getItem().isCorrectToolForDrops(stack, Blocks.OBSIDIAN.defaultBlockState())
				&& stack.getItem().isCorrectToolForDrops(stack, Blocks.ANCIENT_DEBRIS.defaultBlockState()),
				"Electric drill cannot harvest obsidian or ancient debris");

		// The same stone position is reused for every mineBlock call; mineBlock is called directly
		// and does not remove the block, so it stays stone.
		BlockPos stonePos = new BlockPos(1, 2, 1);
		h.setBlock(stonePos, Blocks.STONE.defaultBlockState());
		Player miner = h.makeMockPlayer(GameType.SURVIVAL);
		miner.setItemInHand(InteractionHand.MAIN_HAND, stack);
		stack.getItem().mineBlock(stack, h.getLevel(), Blocks.STONE.defaultBlockState(),
				h.absolutePos(stonePos), miner);
		// 2,000 FE stored minus one 250 FE block leaves 1,750.
		h.assertTrue(ElectricPortableDrillItem.getEnergy(stack) == 1_750,
				"Ordinary mining cost " + (2_000 - ElectricPortableDrillItem.getEnergy(stack))
				+ " FE instead of 250 FE");

		// The test relies on removed(miner) writing the menu's upgrade slots back onto the drill
		// held in the main hand, since it inspects that stack afterwards.
		ContainerDrill menu = new ContainerDrill(1, miner.getInventory());
		ItemStack speedUpgrade = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
				"actuallyadditions", "drill_upgrade_speed")));
		menu.slots.get(0).set(speedUpgrade);
		menu.removed(miner);
		h.assertTrue(DrillItem.getUpgrades(stack).contains(ItemDrillUpgrade.UpgradeType.SPEED),
				"AA drill upgrade was not saved on the electric drill");
		// One augment: 250 × 1.25 = 312.5, rounded up to 313.
		h.assertTrue(ElectricPortableDrillItem.energyPerBlock(stack) == 313,
				"One augment should multiply mining cost by 1.25 and round up");
		// Before this mine the drill holds 1,750 FE, so 1,437 should remain.
		int beforeAugmentedMining = ElectricPortableDrillItem.getEnergy(stack);
		stack.getItem().mineBlock(stack, h.getLevel(), Blocks.STONE.defaultBlockState(),
				h.absolutePos(stonePos), miner);
		h.assertTrue(ElectricPortableDrillItem.getEnergy(stack) == beforeAugmentedMining - 313,
				"Mining with one augment did not spend 313 FE");
		h.assertTrue(stack.getDestroySpeed(Blocks.STONE.defaultBlockState()) == 28.0F,
				"AA speed upgrade did not restore the original drill speed bonus");

		// A new menu on the same drill must load the saved speed upgrade; adding fortune in slot 1
		// makes two augments, and 250 × 1.25 × 1.25 = 390.625 rounds up to 391.
		ContainerDrill fortuneMenu = new ContainerDrill(2, miner.getInventory());
		fortuneMenu.slots.get(1).set(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
				"actuallyadditions", "drill_upgrade_fortune"))));
		fortuneMenu.removed(miner);
		h.assertTrue(ElectricPortableDrillItem.energyPerBlock(stack) == 391,
				"Two augments should multiply mining cost by 1.25 twice and round up");
		beforeAugmentedMining = ElectricPortableDrillItem.getEnergy(stack);
		stack.getItem().mineBlock(stack, h.getLevel(), Blocks.STONE.defaultBlockState(),
				h.absolutePos(stonePos), miner);
		h.assertTrue(ElectricPortableDrillItem.getEnergy(stack) == beforeAugmentedMining - 391,
				"Mining with two augments did not spend 391 FE");
		// The effective level must be 1 while the stored enchantments report 0, so the fortune
		// upgrade has to be applied on the fly rather than written into the stack's enchantment
		// data.
		h.assertTrue(stack.getEnchantmentLevel(h.getLevel().holderOrThrow(Enchantments.FORTUNE)) == 1,
				"AA Fortune upgrade does not affect drops");
		h.assertTrue(stack.getTagEnchantments().getLevel(h.getLevel().holderOrThrow(Enchantments.FORTUNE)) == 0,
				"AA Fortune upgrade was stored as a permanent enchantment");

		// Clearing slot 1 and closing the menu removes the fortune upgrade; the effective fortune
		// level must then fall back to 0.
		ContainerDrill removeFortune = new ContainerDrill(3, miner.getInventory());
		removeFortune.slots.get(1).set(ItemStack.EMPTY);
		removeFortune.removed(miner);
		h.assertTrue(stack.getEnchantmentLevel(h.getLevel().holderOrThrow(Enchantments.FORTUNE)) == 0,
				"Removing AA Fortune upgrade left a permanent enchantment");

		// A 5×5 grid; each entry maps one pattern letter to an item id.
		verifyMechanicalCrafting(h, "electric_mechanical_drill", new String[] {
				"MMMMM", "PCKCP", "BADAB", "PCKCP", "MMMMM"
		}, new String[] {
				"M=evmevia:mechanism_part",
				"P=create:precision_mechanism",
				"C=evmevia:mecha_casing",
				"K=evmevia:kinek_casing",
				"B=evmevia:kinek_crystal_block",
				"A=actuallyadditions:advanced_coil",
				"D=actuallyadditions:drill_white"
		});
		MechanicalCraftingRecipe aaRecipe = (MechanicalCraftingRecipe) h.getLevel().getRecipeManager()
				.byKey(EvmeVia.asResource("electric_mechanical_drill")).orElseThrow().value();
		// Index 12 is row 2, column 2 of the 5-wide grid (2 × 5 + 2), the D slot, which must also
		// accept a drill of another color.
		h.assertTrue(aaRecipe.getIngredients().get(12).test(new ItemStack(BuiltInRegistries.ITEM.get(
				ResourceLocation.parse("actuallyadditions:drill_black")))),
				"Mechanical crafting does not accept other Actually Additions drill colors");
		if (loaded) {
			// The create_sa recipe is 5 wide and 4 tall, with blank cells that must hold empty
			// ingredients.
			verifyMechanicalCrafting(h, "compat/create_sa/electric_mechanical_drill", new String[] {
					"  A  ", "PMSMP", " BKB ", "  A  "
			}, new String[] {
					"A=actuallyadditions:advanced_coil",
					"P=create:precision_mechanism",
					"M=evmevia:mechanism_part",
					"S=create_sa:portable_drill",
					"B=evmevia:kinek_crystal_block",
					"K=evmevia:kinek_casing"
			});
		}
	}

	/**
	 * Checks that a recipe is a mechanical crafting recipe producing the electric drill, with a
	 * size and per-cell ingredients that match the given pattern. Ingredient entries take the form
	 * of a letter, an equals sign and an item id; a space in the pattern means the cell must be
	 * empty.
	 */
	private static void verifyMechanicalCrafting(GameTestHelper h, String recipePath,
			String[] pattern, String[] ingredients) {
		RecipeHolder<?> recipe = h.getLevel().getRecipeManager()
				.byKey(EvmeVia.asResource(recipePath)).orElseThrow();
		h.assertTrue(recipe.value() instanceof MechanicalCraftingRecipe,
				recipePath + " is not a mechanical crafting recipe");
		MechanicalCraftingRecipe mechanical = (MechanicalCraftingRecipe) recipe.value();
		// Width is taken from the first row, so every pattern row must have the same length for
		// the index math below to line up.
		h.assertTrue(mechanical.getWidth() == pattern[0].length()
				&& mechanical.getHeight() == pattern.length
				&& mechanical.getResultItem(h.getLevel().registryAccess())
						.is(ACItems.ELECTRIC_MECHANICAL_DRILL.get()),
				recipePath + " has the wrong dimensions or result");
		for (int y = 0; y < pattern.length; y++) {
			for (int x = 0; x < pattern[y].length(); x++) {
				char symbol = pattern[y].charAt(x);
				// Ingredients are stored row by row, so cell (x, y) is at y × width + x; for
				// example x = 2, y = 2 in a 5-wide grid is index 12.
				Ingredient ingredient = mechanical.getIngredients().get(y * pattern[y].length() + x);
				if (symbol == ' ') {
					h.assertTrue(ingredient.isEmpty(), recipePath + " has an unexpected ingredient");
				} else {
					// The first entry whose letter matches is used; a letter with no entry makes
					// orElseThrow fail the test.
					String entry = Arrays.stream(ingredients).filter(value -> value.charAt(0) == symbol)
							.findFirst().orElseThrow();
					// substring(2) drops the letter and the equals sign, leaving the item id.
					ItemStack expected = new ItemStack(BuiltInRegistries.ITEM.get(
							ResourceLocation.parse(entry.substring(2))));
					h.assertTrue(ingredient.test(expected),
							recipePath + " has the wrong ingredient at " + x + "," + y);
				}
			}
		}
	}

	/**
	 * Private constructor, since the class only holds static test methods.
	 */
	private ElectricPortableDrillGameTests() {
	}
}
