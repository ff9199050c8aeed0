// Stand-in for Minecraft's Item (with NeoForge's additions): an item kind with its overridable use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.extensions.IItemExtension;

public class Item implements ItemLike, IItemExtension {
    /** The block item of each block; filled when a BlockItem is made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final boolean fireResistant;
    /** The uses the item lasts (the game keeps it as the max_damage component); 0: it does not wear. */
    final int maxDamage;

    public Item(final Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.fireResistant = properties.fireResistant;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand usedHand) {
        return InteractionResultHolder.pass(player.getItemInHand(usedHand));
    }

    public InteractionResult useOn(final UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** How fast the stack breaks the block; 1 for an item that is no tool (the game reads its tool component). */
    public float getDestroySpeed(final ItemStack stack, final BlockState state) {
        return 1.0F;
    }

    /** Whether breaking the block with the stack drops it; only tools are (the game reads the tool component). */
    public boolean isCorrectToolForDrops(final ItemStack stack, final BlockState state) {
        return false;
    }

    /** The stack broke the block; true when it counts as used (a tool takes its wear here). */
    public boolean mineBlock(final ItemStack stack, final Level level, final BlockState state, final BlockPos pos, final LivingEntity miner) {
        return false;
    }

    /** The stack hit the target; true when it counts as used. */
    public boolean hurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        return false;
    }

    /** After a hit that counted (a weapon takes its wear here). */
    public void postHurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
    }

    public boolean isBarVisible(final ItemStack stack) {
        return false;
    }

    /** The bar's width in pixels, 13 at full (item wear is not kept here, so full). */
    public int getBarWidth(final ItemStack stack) {
        return 13;
    }

    /** The bar's colour (green for full wear left). */
    public int getBarColor(final ItemStack stack) {
        return 0x00FF00;
    }

    public void appendHoverText(final ItemStack stack, final TooltipContext context, final List<Component> tooltipComponents,
                                final TooltipFlag tooltipFlag) {
    }

    /** NeoForge: hands the client-side extensions (custom renderer) to the consumer. */
    public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private int maxStackSize = 64;
        private boolean fireResistant;
        private int maxDamage;

        /** The item wears down over this many uses; such an item does not stack. */
        public Properties durability(final int maxDamage) {
            this.maxDamage = maxDamage;
            return stacksTo(1);
        }

        public Properties stacksTo(final int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }
    }
}
