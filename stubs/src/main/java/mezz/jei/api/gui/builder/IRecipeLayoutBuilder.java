// Stand-in for JEI's IRecipeLayoutBuilder: a category lays out one recipe's slots on it; it keeps them (the JEI runtime,
// which draws them, is not stood in).
package mezz.jei.api.gui.builder;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public class IRecipeLayoutBuilder {
    public final List<IRecipeSlotBuilder> slots = new ArrayList<>();

    public IRecipeSlotBuilder addSlot(final RecipeIngredientRole role, final int x, final int y) {
        final IRecipeSlotBuilder slot = new IRecipeSlotBuilder(role, x, y);
        slots.add(slot);
        return slot;
    }
}
