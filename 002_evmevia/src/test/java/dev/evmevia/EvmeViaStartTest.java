/*
 * Starts the game on the client side and checks that the mod is loaded with its blocks and items
 * registered. It runs a casing game test, then compares the server's recipes with the client's
 * decoded copies, looking closely at the coffee recipe.
 */
package dev.evmevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evmevia.gametest.CasingGameTests;
import dev.evmevia.recipe.coffee.CoffeeMakingRecipe;
import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import standin.host.GameTests;
import standin.host.Launcher;

class EvmeViaStartTest {
    @Test
    void startBuildsTheModAndRegistersItsContent() {
        // The mod container must exist once the game has started, and its id must be "evmevia".
        Launcher.start(Dist.CLIENT);
        assertEquals("evmevia", ModList.get().getModContainerById(EvmeVia.MOD_ID).orElseThrow().getModId());

        // These four are blocks, so each must have both a block and its block item under the same
        // id.
        for (final String id : List.of("kinek_crystal_block", "mecha_crystal_block", "kinek_casing", "mecha_casing")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(EvmeVia.asResource(id)), id);
            assertTrue(BuiltInRegistries.ITEM.containsKey(EvmeVia.asResource(id)), id);
        }
        // These four are plain items, so only the item registry is checked for them.
        for (final String id : List.of("kinek_crystal", "mecha_crystal", "mechanism_part", "clockwork_worm_blueprint")) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(EvmeVia.asResource(id)), id);
        }
        // assertSame proves the registry holds the very objects the mod's holders give out.
        assertSame(ACBlocks.KINEK_CASING.get().asItem(), BuiltInRegistries.ITEM.get(EvmeVia.asResource("kinek_casing")));
        assertSame(ACItems.MECHA_CRYSTAL.get(), BuiltInRegistries.ITEM.get(EvmeVia.asResource("mecha_crystal")));
    }

    @Test
    void crystalCasingsHaveItemApplicationRecipes() {
        assertTrue(GameTests.run(CasingGameTests.class, "crystalCasingsHaveItemApplicationRecipes"));
    }

    @Test
    void theJoiningClientHasTheServersRecipesDecodedFromWhatWasSent() {
        // The server's recipe manager is the source of the data; the client level's manager holds
        // what was decoded from the network.
        final RecipeManager server = Launcher.start(Dist.CLIENT).server().getRecipeManager();
        final RecipeManager client = Minecraft.getInstance().level.getRecipeManager();
        for (final String id : List.of("coffee_making/coffee", "clockwork_worm", "clockwork_worm_blueprint")) {
            final Recipe<?> sent = server.byKey(EvmeVia.asResource(id)).orElseThrow().value();
            final Recipe<?> received = client.byKey(EvmeVia.asResource(id)).orElseThrow().value();
            // Different objects prove the client built its own recipe from the sent bytes, while
            // the same class proves the serializer rebuilt the right type.
            assertNotSame(sent, received, id);
            assertSame(sent.getClass(), received.getClass(), id);
        }
        final CoffeeMakingRecipe coffee = (CoffeeMakingRecipe) client.byKey(EvmeVia.asResource("coffee_making/coffee")).orElseThrow().value();
        // The decoded coffee ingredient must still accept Actually Additions' coffee beans, and
        // the result must still be the coffee cup.
        assertTrue(coffee.coffee().test(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("actuallyadditions", "coffee_beans")))));
        assertEquals("actuallyadditions:coffee_cup", BuiltInRegistries.ITEM.getKey(coffee.result().getItem()).toString());
    }
}
