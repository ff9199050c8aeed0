// Stand-in for Minecraft's ArmorMaterials: the built-in armour materials (only netherite), as holders under minecraft:<name>.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only netherite here; Minecraft also declares leather, chainmail, iron, gold, diamond, turtle and
 * armadillo materials.
 */
public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> NETHERITE = new Holder.Reference<>(
            ResourceKey.create(Registries.ARMOR_MATERIAL, ResourceLocation.fromNamespaceAndPath(ResourceLocation.DEFAULT_NAMESPACE, "netherite")),
            new ArmorMaterial(Map.of(ArmorItem.Type.BOOTS, 3, ArmorItem.Type.LEGGINGS, 6, ArmorItem.Type.CHESTPLATE, 8, ArmorItem.Type.HELMET, 3),
                    15, 3.0F, 0.1F));

    private ArmorMaterials() {
    }
}
