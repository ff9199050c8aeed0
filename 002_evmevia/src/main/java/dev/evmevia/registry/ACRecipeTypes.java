/*
 * Registers the mod's recipe types. Each DeferredHolder is wrapped in an Entry that hands back a
 * RecipeType typed by its recipe class. Constructing an Entry adds it to the DeferredRegister, so
 * each Entry must be created before register(modEventBus) attaches the register.
 */
package dev.evmevia.registry;

import dev.evmevia.EvmeVia;
import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ACRecipeTypes {
    private static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, EvmeVia.MOD_ID);

    public static final Entry<CoffeeMakingRecipe> COFFEE_MAKING = new Entry<>("coffee_making");

    private ACRecipeTypes() {
    }

    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
    }

    // A registered type, typed by its recipe class.
    public static final class Entry<T extends Recipe<?>> {
        private final DeferredHolder<RecipeType<?>, RecipeType<T>> type;

        private Entry(String name) {
            // RecipeType.simple makes a type named by the mod resource, so coffee_making is named
            // under the mod namespace.
            type = TYPES.register(name, () -> RecipeType.simple(EvmeVia.asResource(name)));
        }

        public RecipeType<T> getType() {
            // Valid only once registration has run.
            return type.get();
        }
    }
}
