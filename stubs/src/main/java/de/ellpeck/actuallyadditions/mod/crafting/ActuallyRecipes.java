// Stand-in for Actually Additions' ActuallyRecipes: AA's recipe types and serializers (here the laser's and the empowerer's), registered
// under actuallyadditions:<name>.
package de.ellpeck.actuallyadditions.mod.crafting;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ActuallyRecipes {
    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "actuallyadditions");

    public static final DeferredHolder<RecipeSerializer<?>, LaserRecipe.Serializer> LASER_RECIPE = RECIPE_SERIALIZERS.register("laser",
            LaserRecipe.Serializer::new);
    public static final DeferredHolder<RecipeSerializer<?>, EmpowererRecipe.Serializer> EMPOWERING_RECIPE = RECIPE_SERIALIZERS.register("empowering",
            EmpowererRecipe.Serializer::new);

    private ActuallyRecipes() {
    }

    /** Registers the types and serializers when their RegisterEvents come on the bus. */
    public static void init(final IEventBus bus) {
        Types.RECIPE_TYPES.register(bus);
        RECIPE_SERIALIZERS.register(bus);
    }

    public static final class Types {
        private static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(Registries.RECIPE_TYPE, "actuallyadditions");

        public static final DeferredHolder<RecipeType<?>, RecipeType<LaserRecipe>> LASER = RECIPE_TYPES.register("laser",
                () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("actuallyadditions", "laser")));
        public static final DeferredHolder<RecipeType<?>, RecipeType<EmpowererRecipe>> EMPOWERING = RECIPE_TYPES.register("empowering",
                () -> RecipeType.simple(ResourceLocation.fromNamespaceAndPath("actuallyadditions", "empowering")));

        private Types() {
        }
    }
}
