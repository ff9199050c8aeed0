// Stand-in for Minecraft's Recipe: a recipe over an input, with its ingredients, result, serializer and type.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface Recipe<I extends RecipeInput> {
    /** A recipe on the wire: its serializer's number in the registry, then what that serializer's stream codec writes. */
    StreamCodec<RegistryFriendlyByteBuf, Recipe<?>> STREAM_CODEC = StreamCodec.of(
            (buffer, recipe) -> {
                buffer.writeVarInt(serializerIds().indexOf(BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer())));
                encode(recipe.getSerializer(), buffer, recipe);
            },
            buffer -> BuiltInRegistries.RECIPE_SERIALIZER.get(serializerIds().get(buffer.readVarInt())).streamCodec().decode(buffer));

    /** The ingredients, for recipe viewers and checks; none unless the recipe lists them. */
    default NonNullList<Ingredient> getIngredients() {
        return NonNullList.create();
    }

    ItemStack getResultItem(HolderLookup.Provider registries);

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();

    private static List<ResourceLocation> serializerIds() {
        return List.copyOf(BuiltInRegistries.RECIPE_SERIALIZER.keySet());
    }

    @SuppressWarnings("unchecked")
    private static <R extends Recipe<?>> void encode(final RecipeSerializer<R> serializer, final RegistryFriendlyByteBuf buffer, final Recipe<?> recipe) {
        serializer.streamCodec().encode(buffer, (R) recipe);
    }
}
