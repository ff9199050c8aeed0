// Stand-in for Minecraft's CraftingInput: the stacks of a crafting grid, row by row (the grid's own stacks, not copies).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(final List<ItemStack> items) {
        this.items = items;
        this.ingredientCount = (int) items.stream().filter(stack -> !stack.isEmpty()).count();
    }

    /** The grid (the game also trims empty rows and columns off its edges; not done here). */
    public static CraftingInput of(final int width, final int height, final List<ItemStack> items) {
        if (items.size() != width * height) {
            throw new IllegalArgumentException("A " + width + "x" + height + " grid needs " + width * height + " stacks");
        }
        return new CraftingInput(List.copyOf(items));
    }

    @Override
    public ItemStack getItem(final int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** The stacks that are not empty. */
    public int ingredientCount() {
        return ingredientCount;
    }
}
