// Stand-in for Minecraft's Ingredient: what a recipe slot accepts, a list of items.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /** Accepts only an empty stack: an empty cell of a shaped recipe. */
    public static final Ingredient EMPTY = new Ingredient(List.of());
    private static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> STACKS = ByteBufCodecs.collection(ArrayList::new, ItemStack.STREAM_CODEC);
    /** An ingredient on the wire: a stack of each item it accepts. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buffer, ingredient) -> STACKS.encode(buffer, ingredient.items.stream().map(ItemStack::new).toList()),
            buffer -> new Ingredient(STACKS.decode(buffer).stream().map(ItemStack::getItem).toList()));

    /** An ingredient in a recipe file, accepting at least one item (see fromJson). */
    public static final Codec<Ingredient> CODEC_NONEMPTY = Ingredient::fromJson;

    private final List<Item> items;

    private Ingredient(final List<Item> items) {
        this.items = List.copyOf(items);
    }

    public static Ingredient of(final ItemLike... items) {
        final List<Item> accepted = new ArrayList<>();
        for (final ItemLike item : items) {
            accepted.add(item.asItem());
        }
        return new Ingredient(accepted);
    }

    /** Accepts the items of every value. */
    public static Ingredient fromValues(final Stream<? extends Value> values) {
        return new Ingredient(values.flatMap(value -> value.getItems().stream()).map(ItemStack::getItem).toList());
    }

    /** Stand-in reader of an ingredient's JSON as recipe files write it: {"item": id} or an array of those (any of them). */
    public static Ingredient fromJson(final JsonElement json) {
        final List<Item> accepted = new ArrayList<>();
        for (final JsonElement element : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            // Only "item" entries are read; a "tag" entry, which Minecraft accepts, fails here.
            final ResourceLocation id = ResourceLocation.parse(element.getAsJsonObject().get("item").getAsString());
            if (!BuiltInRegistries.ITEM.containsKey(id)) {
                throw new IllegalArgumentException("Unknown item '" + id + "'");
            }
            accepted.add(BuiltInRegistries.ITEM.get(id));
        }
        if (accepted.isEmpty()) {
            throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        }
        return new Ingredient(accepted);
    }

    /** Whether it accepts no item (an empty cell). */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Whether the stack's item is one of the accepted items; an ingredient with no items accepts only an empty stack. */
    @Override
    public boolean test(final ItemStack stack) {
        if (stack == null) {
            return false;
        }
        return items.isEmpty() ? stack.isEmpty() : items.contains(stack.getItem());
    }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    /** The items of an item tag, as bound when the server loaded its data. */
    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            final List<ItemStack> items = new ArrayList<>();
            for (final Item item : BuiltInRegistries.ITEM) {
                if (BuiltInRegistries.ITEM.wrapAsHolder(item).is(tag)) {
                    items.add(new ItemStack(item));
                }
            }
            return items;
        }
    }
}
