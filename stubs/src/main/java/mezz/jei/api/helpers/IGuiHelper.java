// Stand-in for JEI's IGuiHelper: makes the drawables of categories; a drawable keeps what it shows.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.item.ItemStack;

public class IGuiHelper {
    public IDrawable createDrawableItemStack(final ItemStack stack) {
        return new DrawableItemStack(stack);
    }

    public record DrawableItemStack(ItemStack stack) implements IDrawable {
    }
}
