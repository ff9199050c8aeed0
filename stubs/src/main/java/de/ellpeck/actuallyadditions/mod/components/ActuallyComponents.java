// Stand-in for Actually Additions' ActuallyComponents: AA's item data components (here the position and dimension a connector
// stores, the stacks a drill holds and the hotbar slot a placer upgrade places from).
package de.ellpeck.actuallyadditions.mod.components;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public final class ActuallyComponents {
    private static final DataComponentType<BlockPos> POSITION_TYPE = new DataComponentType<>("actuallyadditions:position");
    private static final DataComponentType<ResourceKey<Level>> LEVEL_TYPE = new DataComponentType<>("actuallyadditions:level");
    private static final DataComponentType<ItemContainerContents> CONTENTS_TYPE = new DataComponentType<>("actuallyadditions:contents");
    private static final DataComponentType<Integer> SLOT_TYPE = new DataComponentType<>("actuallyadditions:slot");

    /** Registered nowhere here (no data component registry is stood in): always the same type. */
    public static final Supplier<DataComponentType<BlockPos>> POSITION = () -> POSITION_TYPE;
    public static final Supplier<DataComponentType<ResourceKey<Level>>> LEVEL = () -> LEVEL_TYPE;
    public static final Supplier<DataComponentType<ItemContainerContents>> CONTENTS = () -> CONTENTS_TYPE;
    /** The hotbar slot plus one (0: none picked). */
    public static final Supplier<DataComponentType<Integer>> SLOT = () -> SLOT_TYPE;

    private ActuallyComponents() {
    }
}
