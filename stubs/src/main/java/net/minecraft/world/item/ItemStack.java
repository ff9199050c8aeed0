// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    /** A stack on the wire: its count, then its item's number in the registry (the stand-in sends no components). */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buffer, stack) -> buffer.writeVarInt(stack.getCount()).writeVarInt(itemIds().indexOf(BuiltInRegistries.ITEM.getKey(stack.getItem()))),
            buffer -> {
                // An empty stack passes here and decodes as air with count 0; Minecraft's
                // STREAM_CODEC throws on encoding or decoding an empty stack.
                final int count = buffer.readVarInt();
                return new ItemStack(BuiltInRegistries.ITEM.get(itemIds().get(buffer.readVarInt())), count);
            });

    /** A stack in a recipe file (see fromJson). */
    public static final Codec<ItemStack> CODEC = ItemStack::fromJson;

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(final ItemLike item) {
        this(item, 1);
    }

    public ItemStack(final ItemLike item, final int count) {
        this(item == null ? null : item.asItem(), count);
    }

    private ItemStack(final Item item, final int count) {
        this.item = item;
        this.count = count;
    }

    private static List<ResourceLocation> itemIds() {
        return List.copyOf(BuiltInRegistries.ITEM.keySet());
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(final Item item) {
        return getItem() == item;
    }

    /** Whether the item is in the item tag (as bound when the server loaded its data). */
    public boolean is(final TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    /** Same item, count and components. */
    public static boolean matches(final ItemStack a, final ItemStack b) {
        return a == b || a.getItem() == b.getItem() && a.getCount() == b.getCount()
                && (a.isEmpty() || a.components.equals(b.components));
    }

    /**
     * The stack as the game saves it, {id, count, components}; an empty stack saves as an empty compound. Of the components,
     * the stand-in saves those held as a number or as custom data.
     */
    public Tag saveOptional(final HolderLookup.Provider registries) {
        final CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
            tag.putInt("count", count);
            final CompoundTag saved = new CompoundTag();
            components.forEach((type, value) -> {
                if (value instanceof Integer number) {
                    saved.putInt(type.toString(), number);
                } else if (value instanceof CustomData data) {
                    saved.put(type.toString(), data.copyTag());
                }
            });
            if (!saved.getAllKeys().isEmpty()) {
                tag.put("components", saved);
            }
        }
        return tag;
    }

    /** Reads a stack as saveOptional saved it; an empty compound or an unknown item gives EMPTY. */
    public static ItemStack parseOptional(final HolderLookup.Provider registries, final CompoundTag tag) {
        final ResourceLocation id = ResourceLocation.parse(tag.getString("id"));
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            return EMPTY;
        }
        final ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), tag.contains("count") ? tag.getInt("count") : 1);
        final CompoundTag saved = tag.getCompound("components");
        for (final String name : saved.getAllKeys()) {
            final DataComponentType<?> type = DataComponentType.byName(name);
            if (type != null) {
                stack.components.put(type, saved.contains(name, Tag.TAG_INT) ? saved.getInt(name) : CustomData.of(saved.getCompound(name)));
            }
        }
        return stack;
    }

    /** Stand-in reader of a result's JSON as recipe files write it: {"id": item, "count": n (default 1)}. */
    public static ItemStack fromJson(final JsonElement json) {
        final JsonObject result = json.getAsJsonObject();
        final ResourceLocation id = ResourceLocation.parse(result.get("id").getAsString());
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("Unknown item '" + id + "'");
        }
        // The count is not bounded here; Minecraft's ItemStack codec accepts counts from 1 to 99
        // only.
        return new ItemStack(BuiltInRegistries.ITEM.get(id), result.has("count") ? result.get("count").getAsInt() : 1);
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void shrink(final int amount) {
        count -= amount;
    }

    /** Same item and components, whatever the counts. */
    public static boolean isSameItemSameComponents(final ItemStack a, final ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    /** Whether the stack wears with use: its item has a durability. */
    public boolean isDamageableItem() {
        // Only the max damage counts here; Minecraft's also requires a damage component and no
        // unbreakable component.
        return getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        // Read from the item, unlike Minecraft, which reads the stack's max_damage component, so a
        // stack cannot override it here.
        return getItem().maxDamage;
    }

    public int getDamageValue() {
        return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage());
    }

    public void setDamageValue(final int damage) {
        set(DataComponents.DAMAGE, Math.clamp(damage, 0, getMaxDamage()));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(final DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(final DataComponentType<? extends T> type, final T defaultValue) {
        final T value = get(type);
        return value != null ? value : defaultValue;
    }

    /** NeoForge: getOrDefault with the type a supplier gives (as a registered component type's holder). */
    public <T> T getOrDefault(final Supplier<? extends DataComponentType<? extends T>> type, final T defaultValue) {
        return getOrDefault(type.get(), defaultValue);
    }

    public boolean has(final DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(final DataComponentType<? super T> type, final T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(final DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** NeoForge: the capability the item's registered provider gives for this stack, or null. */
    public <T> T getCapability(final ItemCapability<T, Void> capability) {
        return isEmpty() ? null : capability.getCapability(this, null);
    }

    /** Uses the stack on the block the context names (the item decides). */
    public InteractionResult useOn(final UseOnContext context) {
        // Here the item alone decides. Minecraft's also passes for a player who may not build,
        // unless adventure-mode rules allow the block, and counts the item-used statistic.
        return getItem().useOn(context);
    }

    public float getDestroySpeed(final BlockState state) {
        return getItem().getDestroySpeed(this, state);
    }

    public boolean isCorrectToolForDrops(final BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }

    /** The player broke the block with this stack. */
    public void mineBlock(final Level level, final BlockState state, final BlockPos pos, final Player player) {
        getItem().mineBlock(this, level, state, pos, player);
    }

    /** The enchantments in the stack's data (minecraft:enchantments). */
    public ItemEnchantments getTagEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /** Raises the enchantment to this level if the stack has it lower or not at all. */
    public void enchant(final Holder<Enchantment> enchantment, final int level) {
        final ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(getTagEnchantments());
        enchantments.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    /** NeoForge: whether the enchantment can go on this stack (the item decides). */
    public boolean supportsEnchantment(final Holder<Enchantment> enchantment) {
        return getItem().supportsEnchantment(this, enchantment);
    }

    /** NeoForge: whether the enchanting table may offer the enchantment for this stack (the item decides). */
    public boolean isPrimaryItemFor(final Holder<Enchantment> enchantment) {
        return getItem().isPrimaryItemFor(this, enchantment);
    }

    /** NeoForge: the effective level of the enchantment on this stack (the item decides). */
    public int getEnchantmentLevel(final Holder<Enchantment> enchantment) {
        return getItem().getEnchantmentLevel(this, enchantment);
    }

    /** A copy with this count. */
    public ItemStack copyWithCount(final int count) {
        final ItemStack copy = copy();
        if (!copy.isEmpty()) {
            copy.count = count;
        }
        return copy;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        final ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }
}
