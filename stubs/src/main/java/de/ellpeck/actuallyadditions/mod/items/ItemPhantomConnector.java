// Stand-in for Actually Additions' ItemPhantomConnector: its static helpers that store a block position and dimension on a connector stack.
package de.ellpeck.actuallyadditions.mod.items;

import de.ellpeck.actuallyadditions.mod.components.ActuallyComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * AA's phantom connector is an item, but this class is not one and keeps only the static helpers.
 */
public final class ItemPhantomConnector {
    private ItemPhantomConnector() {
    }

    @Nullable
    public static BlockPos getStoredPosition(final ItemStack stack) {
        return stack.get(ActuallyComponents.POSITION.get());
    }

    @Nullable
    public static ResourceKey<Level> getStoredWorld(final ItemStack stack) {
        return stack.get(ActuallyComponents.LEVEL.get());
    }

    public static void storeConnection(final ItemStack stack, final int x, final int y, final int z, final Level level) {
        stack.set(ActuallyComponents.POSITION.get(), new BlockPos(x, y, z));
        stack.set(ActuallyComponents.LEVEL.get(), level.dimension());
    }

    /** Removes the given components from the stack. */
    public static void clearStorage(final ItemStack stack, final DataComponentType<?>... components) {
        for (final DataComponentType<?> component : components) {
            stack.remove(component);
        }
    }
}
