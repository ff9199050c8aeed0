// Stand-in for Minecraft's RecipeSerializer: reads a recipe from its JSON (codec) and sends it to clients (stream codec).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();

    /** Only serializers whose recipes a caller sends have one here. */
    default StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        throw new UnsupportedOperationException(getClass().getName() + " has no stream codec in the stand-ins");
    }
}
