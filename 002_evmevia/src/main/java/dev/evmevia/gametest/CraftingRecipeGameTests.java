/*
 * Game tests that fetch recipes by id from the level's recipe manager and check their type, grid
 * size, result item and the ingredient in chosen grid slots. A missing id makes orElseThrow throw,
 * and a failed assertTrue throws, so each cast below runs only after its type check has passed.
 * Ingredient indexes count row by row, so in a 5-wide grid index 7 is row 1, column 2.
 */
package dev.evmevia.gametest;

import com.simibubi.create.content.kinetics.crafter.MechanicalCraftingRecipe;

import dev.evmevia.EvmeVia;
import dev.evmevia.registry.ACBlocks;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * With prefixing turned off, the template name below is used as written instead of being prefixed
 * with the class name.
 */
@GameTestHolder("evmevia")
@PrefixGameTestTemplate(false)
public final class CraftingRecipeGameTests {
    private CraftingRecipeGameTests() {
    }

    /**
     * Checks two Create mechanical crafting recipes, both expected to use a 5 by 4 grid of 20
     * slots.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void mechanicalCraftingRecipesLoad(GameTestHelper helper) {
        RecipeManager recipes = helper.getLevel().getRecipeManager();

        // Only the recipe value matters here, so the holder is unwrapped at once.
        Recipe<?> advancedRelay = recipes.byKey(EvmeVia.asResource("advanced_stress_relay"))
            .orElseThrow().value();
        helper.assertTrue(advancedRelay instanceof MechanicalCraftingRecipe,
            "Advanced Stress Relay is not a mechanical crafting recipe");
        MechanicalCraftingRecipe relay = (MechanicalCraftingRecipe) advancedRelay;
        // Index 5 is the first cell of row 1, and indexes 7 and 12 are column 2 of rows 1 and 2.
        helper.assertTrue(
            relay.getWidth() == 5
                && relay.getHeight() == 4
                && relay.getResultItem(helper.getLevel().registryAccess())
                .is(ACBlocks.ADVANCED_STRESS_RELAY.asItem())
                && relay.getIngredients().get(5).test(new ItemStack(ACBlocks.MECHA_CASING.asItem()))
                && relay.getIngredients().get(7).test(new ItemStack(ACBlocks.STRESS_RELAY.asItem()))
                && relay.getIngredients().get(12).test(new ItemStack(ACBlocks.STRESS_RELAY.asItem())),
            "Advanced Stress Relay layout or result is wrong");

        Recipe<?> stand = recipes.byKey(EvmeVia.asResource("mechanical_empowering_stand"))
            .orElseThrow().value();
        helper.assertTrue(stand instanceof MechanicalCraftingRecipe,
            "Mechanical Empowering Stand is not a mechanical crafting recipe");
        MechanicalCraftingRecipe standRecipe = (MechanicalCraftingRecipe) stand;
        // Index 12 is row 2, column 2, and index 10 is the first cell of row 2.
        helper.assertTrue(
            standRecipe.getWidth() == 5
                && standRecipe.getHeight() == 4
                && standRecipe.getResultItem(helper.getLevel().registryAccess())
                .is(ACBlocks.MECHANICAL_EMPOWERING_STAND.asItem())
                && standRecipe.getIngredients().get(12).test(new ItemStack(ACBlocks.CLOCKWORK_DISPLAY_STAND.asItem()))
                && standRecipe.getIngredients().get(10).test(new ItemStack(ACBlocks.KINEK_CASING.asItem())),
            "Mechanical Empowering Stand layout or result is wrong");

        // The test only passes once it reaches succeed, after every assertion before it.
        helper.succeed();
    }

    /**
     * Checks a plain shaped recipe rather than a mechanical crafting one.
     */
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void coffeePressUsesKinekCasing(GameTestHelper helper) {
        Recipe<?> coffeePress = helper.getLevel().getRecipeManager()
            .byKey(EvmeVia.asResource("coffee_press"))
            .orElseThrow()
            .value();
        helper.assertTrue(coffeePress instanceof ShapedRecipe, "Coffee Press recipe did not load");
        ShapedRecipe recipe = (ShapedRecipe) coffeePress;
        // The grid width is not checked here, so indexes 0 and 2 are only known to be the first
        // and third ingredient slots.
        helper.assertTrue(
            recipe.getIngredients().get(0).test(new ItemStack(ACBlocks.KINEK_CASING.asItem()))
                && recipe.getIngredients().get(2).test(new ItemStack(ACBlocks.KINEK_CASING.asItem())),
            "Coffee Press recipe does not use Kinek Casings");
        helper.succeed();
    }
}
