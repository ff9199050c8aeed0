// Stand-in for Sable Schematic API's BlueprintDataItem: the survival blueprint item, naming an uploaded blueprint file in its custom data.
package dev.rew1nd.sableschematicapi.survival;

import dev.rew1nd.sableschematicapi.api.blueprint.survival.BlueprintSummary;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public class BlueprintDataItem extends Item {
    private static final String ROOT = "sable_survival_blueprint";
    private static final BlueprintDataItem ITEM = new BlueprintDataItem(new Item.Properties().stacksTo(1));

    public BlueprintDataItem(final Properties properties) {
        super(properties);
    }

    /** A stack naming the uploader's server file, under "sable_survival_blueprint" in its custom data. */
    public static ItemStack createFromServerFile(final String uploader, final String name, final byte[] hash, final BlueprintSummary summary) {
        final CompoundTag file = new CompoundTag();
        file.putString("uploader", uploader);
        file.putString("name", name);
        final CompoundTag root = new CompoundTag();
        root.put(ROOT, file);
        final ItemStack stack = new ItemStack(ITEM);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
        return stack;
    }

    /** The blueprint's name. */
    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context, final List<Component> tooltip, final TooltipFlag flag) {
        tooltip.add(Component.literal(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getCompound(ROOT).getString("name")));
    }
}
