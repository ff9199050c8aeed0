// Stand-in for Actually Additions' ItemLens: a lens that goes in an Atomic Reconstructor (AA gives each its Lens, which is
// not stood in).
package de.ellpeck.actuallyadditions.mod.items.lens;

import net.minecraft.world.item.Item;

public class ItemLens extends Item {
    public ItemLens() {
        super(new Item.Properties());
    }
}
