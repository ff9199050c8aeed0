// Stand-in for Minecraft's MinecraftServer: one overworld, its player list, the item tags and the recipes; nothing runs on its own.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;

import standin.host.DataFiles;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final RecipeManager recipeManager = new RecipeManager();

    /**
     * Starts the server: loads its data (the class path's data/&lt;ns&gt;/ files), so after registration: the item tags
     * (tags/item), bound to the registered items, then the recipes (recipe).
     */
    public MinecraftServer() {
        final Map<TagKey<Item>, List<Holder<Item>>> itemTags = new LinkedHashMap<>();
        DataFiles.readTags("tags/item", BuiltInRegistries.ITEM::containsKey).forEach((id, items) -> itemTags.put(
                TagKey.create(Registries.ITEM, id),
                items.stream().map(item -> (Holder<Item>) BuiltInRegistries.ITEM.getHolderOrThrow(ResourceKey.create(Registries.ITEM, item))).toList()));
        ((MappedRegistry<Item>) BuiltInRegistries.ITEM).bindTags(itemTags);
        recipeManager.apply(DataFiles.readJson("recipe"));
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
