/*
 * Shapeless crafting rule that combines a clockwork worm blueprint, two kinek crystals, a mecha
 * crystal, a mechanism part and a basic coil into three clockwork worms, leaving the blueprint in
 * its slot. Matching, assembly and leftovers each rerun blueprintSlot on the grid, so they agree
 * on where the blueprint sits.
 */
package dev.evmevia.recipe.worm;

import de.ellpeck.actuallyadditions.mod.items.ActuallyItems;

import dev.evmevia.registry.ACItems;
import dev.evmevia.registry.ACRecipeSerializers;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class ClockworkWormRecipe extends CustomRecipe {
    public ClockworkWormRecipe() {
        super(CraftingBookCategory.MISC);
    }

    // Slot of the blueprint, or -1 if the grid doesn't hold exactly the six required parts.
    private static int blueprintSlot(CraftingInput input) {
        // Six stacks are needed: the blueprint, two kinek crystals and one each of the other three
        // parts.
        if (input.ingredientCount() != 6) {
            return -1;
        }

        int blueprint = -1;
        int kinek = 0;
        boolean mecha = false;
        boolean mechanism = false;
        boolean coil = false;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(ACItems.CLOCKWORK_WORM_BLUEPRINT.get()) && blueprint < 0) {
                blueprint = slot;
            } else if (stack.is(ACItems.KINEK_CRYSTAL.get()) && kinek < 2) {
                kinek++;
            } else if (stack.is(ACItems.MECHA_CRYSTAL.get()) && !mecha) {
                mecha = true;
            } else if (stack.is(ACItems.MECHANISM_PART.get()) && !mechanism) {
                mechanism = true;
            } else if (stack.is(ActuallyItems.BASIC_COIL.get()) && !coil) {
                coil = true;
            } else {
                // Reached for any unrelated item or a duplicate of a part already filled.
                return -1;
            }
        }
        // Six stacks filling all six places means the blueprint was found too, so the returned
        // slot is never -1 once the other checks pass.
        return kinek == 2 && mecha && mechanism && coil ? blueprint : -1;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return blueprintSlot(input) >= 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // The result is a stack of three worms, the same as getResultItem reports.
        return blueprintSlot(input) >= 0 ? new ItemStack(ACItems.CLOCKWORK_WORM.get(), 3) : ItemStack.EMPTY;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        int slot = blueprintSlot(input);
        if (slot >= 0) {
            // The blueprint comes back as a single copy so it can be reused; all other slots stay
            // empty and their parts are consumed.
            remaining.set(slot, input.getItem(slot).copyWithCount(1));
        }
        return remaining;
    }

    /**
     * Kinek is listed twice so the ingredients mirror the two crystals blueprintSlot demands.
     */
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> ingredients = NonNullList.create();
        ingredients.add(Ingredient.of(ACItems.CLOCKWORK_WORM_BLUEPRINT.get()));
        ingredients.add(Ingredient.of(ACItems.KINEK_CRYSTAL.get()));
        ingredients.add(Ingredient.of(ACItems.KINEK_CRYSTAL.get()));
        ingredients.add(Ingredient.of(ACItems.MECHA_CRYSTAL.get()));
        ingredients.add(Ingredient.of(ACItems.MECHANISM_PART.get()));
        ingredients.add(Ingredient.of(ActuallyItems.BASIC_COIL.get()));
        return ingredients;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(ACItems.CLOCKWORK_WORM.get(), 3);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Any grid of at least six cells qualifies; shape does not matter.
        return width * height >= 6;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ACRecipeSerializers.CLOCKWORK_WORM.get();
    }
}
