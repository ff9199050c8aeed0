/*
 * Shapeless crafting rule that cuts one worm and one empty schematic into a clockwork worm
 * blueprint with a sword or knife, which is handed back one point more worn. Matching, assembly
 * and leftovers each rerun toolSlot on the same grid, so they agree on the tool slot without
 * keeping state between calls.
 */
package dev.evmevia.recipe.worm;

import com.simibubi.create.AllItems;

import de.ellpeck.actuallyadditions.mod.items.ActuallyItems;

import dev.evmevia.registry.ACItems;
import dev.evmevia.registry.ACRecipeSerializers;

import java.util.stream.Stream;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class ClockworkWormBlueprintRecipe extends CustomRecipe {
    /**
     * Two knife tags from separate namespaces; a stack in either counts as a cutting tool, as do
     * swords.
     */
    private static final TagKey<Item> KNIVES = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("c", "tools/knife"));
    private static final TagKey<Item> FARMERS_DELIGHT_KNIVES = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("farmersdelight", "tools/knives"));

    public ClockworkWormBlueprintRecipe() {
        super(CraftingBookCategory.MISC);
    }

    /**
     * A tagged, damageable tool passes only if one more point of wear stays below its maximum:
     * with max 250, damage 248 passes (249 < 250) but 249 fails, so crafting never wears a tool
     * out.
     */
    private static boolean isUsableTool(ItemStack stack) {
        return (stack.is(ItemTags.SWORDS) || stack.is(KNIVES) || stack.is(FARMERS_DELIGHT_KNIVES))
                && stack.isDamageableItem() && stack.getDamageValue() + 1 < stack.getMaxDamage();
    }

    // Slot of the cutting tool, or -1 if the grid isn't exactly worm + schematic + tool.
    private static int toolSlot(CraftingInput input) {
        if (input.ingredientCount() != 3) {
            return -1;
        }

        boolean worm = false;
        boolean schematic = false;
        int tool = -1;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            // Each role is claimed once; a second worm or schematic falls through to the tool test
            // and then to the rejection below, as does any unrelated item.
            if (stack.is(ActuallyItems.WORM.get()) && !worm) {
                worm = true;
            } else if (stack.is(AllItems.EMPTY_SCHEMATIC.get()) && !schematic) {
                schematic = true;
            } else if (tool < 0 && isUsableTool(stack)) {
                tool = slot;
            } else {
                return -1;
            }
        }
        // With exactly three stacks and both worm and schematic found, the third stack must have
        // become the tool, so tool is a real slot here.
        return worm && schematic ? tool : -1;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return toolSlot(input) >= 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return toolSlot(input) >= 0 ? new ItemStack(ACItems.CLOCKWORK_WORM_BLUEPRINT.get()) : ItemStack.EMPTY;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot defaults to empty, so the worm and schematic are consumed; only the tool slot
        // gets refilled.
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        int slot = toolSlot(input);
        if (slot >= 0) {
            // One tool comes back with one more damage, e.g. damage 10 returns as 11; isUsableTool
            // already ensured this stays under the maximum.
            ItemStack tool = input.getItem(slot).copyWithCount(1);
            tool.setDamageValue(tool.getDamageValue() + 1);
            remaining.set(slot, tool);
        }
        return remaining;
    }

    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ingredients.add(Ingredient.of(ActuallyItems.WORM.get()));
        ingredients.add(Ingredient.of(AllItems.EMPTY_SCHEMATIC.get()));
        // This tool entry accepts any item in the three tags, without the durability test that
        // matches applies.
        ingredients.add(Ingredient.fromValues(Stream.of(
                new Ingredient.TagValue(ItemTags.SWORDS),
                new Ingredient.TagValue(KNIVES),
                new Ingredient.TagValue(FARMERS_DELIGHT_KNIVES))));
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(ACItems.CLOCKWORK_WORM_BLUEPRINT.get());
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Shape is ignored; any grid with at least three cells can hold the three parts.
        return width * height >= 3;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ACRecipeSerializers.CLOCKWORK_WORM_BLUEPRINT.get();
    }
}
