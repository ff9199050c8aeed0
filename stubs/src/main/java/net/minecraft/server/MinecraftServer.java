// Stand-in for Minecraft's MinecraftServer: one overworld, its player list, the item and block tags and the recipes; nothing runs on its own.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;

import standin.host.DataFiles;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final RecipeManager recipeManager = new RecipeManager();

    /**
     * Starts the server: loads its data (the class path's data/&lt;ns&gt;/ files), so after registration: the item tags
     * (tags/item) and block tags (tags/block), bound to the registered items and blocks, then the recipes (recipe).
     */
    public MinecraftServer() {
        // As the game's blocks below, its registered items are there before their tags.
        Objects.requireNonNull(Items.IRON_SWORD);
        bindTags(BuiltInRegistries.ITEM, "tags/item");
        // The game's own blocks register as Blocks loads (the game's bootstrap loads it first thing).
        Objects.requireNonNull(Blocks.AIR);
        bindTags(BuiltInRegistries.BLOCK, "tags/block");
        recipeManager.apply(DataFiles.readJson("recipe"));
    }

    private static <T> void bindTags(final Registry<T> registry, final String directory) {
        final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        DataFiles.readTags(directory, registry::containsKey).forEach((id, entries) -> tags.put(
                TagKey.create(registry.key(), id),
                entries.stream().map(entry -> (Holder<T>) registry.getHolderOrThrow(ResourceKey.create(registry.key(), entry))).toList()));
        ((MappedRegistry<T>) registry).bindTags(tags);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

}
