// Stand-in for Actually Additions' EmpowererRecipe: the Empowerer's recipe, an input on the central stand and four
// modifiers on the display stands around it (in any order), made in a time into a result.
package de.ellpeck.actuallyadditions.mod.crafting;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public class EmpowererRecipe implements Recipe<RecipeInput> {
    private final ItemStack result;
    private final Ingredient input;
    private final List<Ingredient> modifiers;
    private final int time;

    /** AA also takes the FE per stand and a particle colour; nothing here reads them. */
    public EmpowererRecipe(final ItemStack result, final Ingredient input, final Ingredient modifier1, final Ingredient modifier2,
                           final Ingredient modifier3, final Ingredient modifier4, final int time) {
        this.result = result;
        this.input = input;
        this.modifiers = List.of(modifier1, modifier2, modifier3, modifier4);
        this.time = time;
    }

    /**
     * Whether the base fits the input and the four stands hold the four modifiers, one each, in any order (each stand takes
     * the first modifier left that fits it, as AA does).
     */
    public boolean matches(final ItemStack base, final ItemStack stand1, final ItemStack stand2, final ItemStack stand3, final ItemStack stand4) {
        if (!input.test(base)) {
            return false;
        }
        final List<Ingredient> left = new ArrayList<>(modifiers);
        for (final ItemStack stand : List.of(stand1, stand2, stand3, stand4)) {
            int i = 0;
            while (i < left.size() && !left.get(i).test(stand)) {
                i++;
            }
            if (i == left.size()) {
                return false;
            }
            left.remove(i);
        }
        return true;
    }

    /** The ticks the Empowerer takes. */
    public int getTime() {
        return time;
    }

    @Override
    public ItemStack getResultItem(final HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ActuallyRecipes.EMPOWERING_RECIPE.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ActuallyRecipes.Types.EMPOWERING.get();
    }

    /**
     * Reads {"base": ingredient, "modifiers": [four ingredients], "result": stack, "time": ticks, "energy": FE per stand,
     * "color": rgb} (the FE and colour are not kept); sends the result, the base, the modifiers and the time.
     */
    public static class Serializer implements RecipeSerializer<EmpowererRecipe> {
        private final MapCodec<EmpowererRecipe> codec = new MapCodec<>() {
            @Override
            public EmpowererRecipe decode(final JsonObject fields) {
                final List<Ingredient> modifiers = fields.getAsJsonArray("modifiers").asList().stream().map(Ingredient::fromJson).toList();
                return new EmpowererRecipe(ItemStack.fromJson(fields.get("result")), Ingredient.fromJson(fields.get("base")),
                        modifiers.get(0), modifiers.get(1), modifiers.get(2), modifiers.get(3), fields.get("time").getAsInt());
            }
        };
        private final StreamCodec<RegistryFriendlyByteBuf, EmpowererRecipe> streamCodec = StreamCodec.of((buffer, recipe) -> {
            ItemStack.STREAM_CODEC.encode(buffer, recipe.result);
            Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, recipe.input);
            recipe.modifiers.forEach(modifier -> Ingredient.CONTENTS_STREAM_CODEC.encode(buffer, modifier));
            buffer.writeVarInt(recipe.time);
        }, buffer -> new EmpowererRecipe(ItemStack.STREAM_CODEC.decode(buffer), Ingredient.CONTENTS_STREAM_CODEC.decode(buffer),
                Ingredient.CONTENTS_STREAM_CODEC.decode(buffer), Ingredient.CONTENTS_STREAM_CODEC.decode(buffer),
                Ingredient.CONTENTS_STREAM_CODEC.decode(buffer), Ingredient.CONTENTS_STREAM_CODEC.decode(buffer), buffer.readVarInt()));

        @Override
        public MapCodec<EmpowererRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, EmpowererRecipe> streamCodec() {
            return streamCodec;
        }
    }
}
