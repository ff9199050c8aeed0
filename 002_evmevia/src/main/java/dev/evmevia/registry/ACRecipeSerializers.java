/*
 * Registers the mod's recipe serializers in a DeferredRegister that register() attaches to the mod
 * bus. The two worm recipes carry no data, so unit builds their serializer. It pairs a MapCodec
 * that always yields a fresh recipe with a stream codec that writes nothing. Coffee making brings
 * its own Serializer.
 */
package dev.evmevia.registry;

import com.mojang.serialization.MapCodec;

import dev.evmevia.EvmeVia;
import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;
import dev.evmevia.recipe.worm.ClockworkWormBlueprintRecipe;
import dev.evmevia.recipe.worm.ClockworkWormRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ACRecipeSerializers {
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, EvmeVia.MOD_ID);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> CLOCKWORK_WORM_BLUEPRINT = SERIALIZERS
            .register("clockwork_worm_blueprint", () -> unit(ClockworkWormBlueprintRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> CLOCKWORK_WORM = SERIALIZERS
            .register("clockwork_worm", () -> unit(ClockworkWormRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CoffeeMakingRecipe>> COFFEE_MAKING = SERIALIZERS
            .register("coffee_making", CoffeeMakingRecipe.Serializer::new);

    private ACRecipeSerializers() {
    }

    public static void register(IEventBus modEventBus) {
        SERIALIZERS.register(modEventBus);
    }

    // A recipe without fields: nothing is read or written, a new one comes out.
    private static <T extends Recipe<?>> RecipeSerializer<T> unit(Supplier<T> recipe) {
        // The network writer does nothing and the reader ignores the buffer, so the receiving side
        // simply gets a freshly made recipe. MapCodec.unit likewise reads no fields from the
        // recipe data.
        return new Unit<>(MapCodec.unit(recipe), StreamCodec.of((buffer, value) -> {
        }, buffer -> recipe.get()));
    }

    /**
     * The record's accessors codec() and streamCodec() directly implement the two RecipeSerializer
     * methods of the same names.
     */
    private record Unit<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec)
            implements RecipeSerializer<T> {
    }
}
