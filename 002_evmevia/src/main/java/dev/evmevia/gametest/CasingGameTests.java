/*
 * Checks in a game test that two crystal casing recipes load with the right inputs and output. The
 * test calls check once per casing with the recipe name, the base casing's registry id, the
 * crystal and the expected result item, and reaches succeed only if every assertion in both calls
 * passes.
 */
package dev.evmevia.gametest;

import dev.evmevia.EvmeVia;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACItems;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("evmevia")
@PrefixGameTestTemplate(false)
public final class CasingGameTests {
    @GameTest(template = "reconstructorgametests.reconstructor_test")
    public static void crystalCasingsHaveItemApplicationRecipes(GameTestHelper h) {
        check(h, "kinek_casing", "actuallyadditions:iron_casing",
                ACItems.KINEK_CRYSTAL.get(), ACBlocks.KINEK_CASING.get().asItem());
        check(h, "mecha_casing", "actuallyadditions:ender_casing",
                ACItems.MECHA_CRYSTAL.get(), ACBlocks.MECHA_CASING.get().asItem());
        h.succeed();
    }

    private static void check(GameTestHelper h, String name, String baseId, Item crystal, Item result) {
        // Looks the recipe up at item_application/<name> in the mod namespace; orElseThrow turns a
        // missing recipe into an exception, which fails the test.
        RecipeHolder<?> recipe = h.getLevel().getRecipeManager()
                .byKey(EvmeVia.asResource("item_application/" + name)).orElseThrow();
        NonNullList<Ingredient> ingredients = recipe.value().getIngredients();
        // Requiring exactly two ingredients keeps the get(0) and get(1) checks below in range and
        // rejects recipes with extra inputs.
        h.assertTrue(ingredients.size() == 2, name + " must use base casing and crystal");
        Item base = BuiltInRegistries.ITEM.get(ResourceLocation.parse(baseId));
        // Order matters: slot 0 must accept the base casing and slot 1 the crystal, so a recipe
        // with the two swapped fails this check.
        h.assertTrue(ingredients.get(0).test(new ItemStack(base))
                && ingredients.get(1).test(new ItemStack(crystal)), name + " ingredients are wrong");
        h.assertTrue(recipe.value().getResultItem(h.getLevel().registryAccess()).is(result), name + " result is wrong");
    }

    private CasingGameTests() {}
}
