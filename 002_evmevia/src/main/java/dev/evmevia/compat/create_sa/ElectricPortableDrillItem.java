/*
 * A netherite-tier pickaxe that runs on an energy count stored as an int in the stack's custom
 * data, clamped to 0..CAPACITY, and charged through an energy capability that accepts input but
 * never releases it. Drill upgrade items held in the stack's contents component set its mining
 * speed, area size, silk touch and fortune. Each upgrade also raises the energy cost per block by
 * 25%. mineBlock spends energy and then, on the server, breaks a square plane of blocks facing the
 * player's look axis; a thread-local flag stops those extra breaks from starting area mines of
 * their own. Hitting a mob costs twice the base per-block energy, and a shift right-click with the
 * main hand opens the upgrade menu.
 */
package dev.evmevia.compat.create_sa;

import de.ellpeck.actuallyadditions.mod.components.ActuallyComponents;
import de.ellpeck.actuallyadditions.mod.inventory.ContainerDrill;
import de.ellpeck.actuallyadditions.mod.items.DrillItem;
import de.ellpeck.actuallyadditions.mod.items.ItemDrillUpgrade;
import de.ellpeck.actuallyadditions.mod.items.ItemDrillUpgrade.UpgradeType;

import dev.evmevia.registry.ACItems;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ElectricPortableDrillItem extends PickaxeItem {
    private static final float BASE_MINING_SPEED = 20.0F;
    /**
     * Keys for two enchantments that getEnchantmentLevel always reports as level 0 and that the
     * enchantment sync removes.
     */
    private static final ResourceKey<Enchantment> DIGGING = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("create_sa", "digging"));
    private static final ResourceKey<Enchantment> CHUNK_EATER = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("create_sa", "chunk_eater"));
    public static final int CAPACITY = 500_000;
    public static final int FE_PER_BLOCK = 250;
    private static final String ENERGY_KEY = "EvmeViaElectricDrillEnergy";
    // Set while the surrounding blocks are broken so they don't start another area mine.
    private static final ThreadLocal<Boolean> AREA_MINING = ThreadLocal.withInitial(() -> false);

    public ElectricPortableDrillItem(Properties properties) {
        super(Tiers.NETHERITE, properties.stacksTo(1));
    }

    /**
     * Reports every enchantment as unsupported; silk touch and fortune come only from upgrades,
     * through getEnchantmentLevel.
     */
    @Override
    public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> enchantment) {
        return false;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(ElectricPortableDrillClient.create(this));
    }

    /**
     * Each capability query wraps the queried stack in a new Battery, and the charge lives in the
     * stack's data, so wrappers for one stack always agree. The same handler serves both
     * registered drill items.
     */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerItem(
            Capabilities.EnergyStorage.ITEM,
            (stack, context) -> new Battery(stack),
            ACItems.ELECTRIC_MECHANICAL_DRILL.get(),
            ACItems.LEGACY_ELECTRIC_PORTABLE_DRILL.get()
        );
    }

    /**
     * A stack with no custom data or no energy key reads as 0, because getInt on a missing key
     * returns 0.
     */
    public static int getEnergy(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
            .copyTag()
            .getInt(ENERGY_KEY);
    }

    private static void setEnergy(ItemStack stack, int energy) {
        // Clamping here means callers may pass over- or under-range totals; for example, storing
        // -100 saves 0.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(ENERGY_KEY, Math.clamp(energy, 0, CAPACITY)));
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // With too little charge for one block the drill mines at speed 1, the same low speed a
        // bare hand has.
        if (getEnergy(stack) < energyPerBlock(stack)) {
            return 1.0F;
        }

        List<UpgradeType> upgrades = DrillItem.getUpgrades(stack);
        if (!upgrades.contains(UpgradeType.SPEED)) {
            return BASE_MINING_SPEED;
        }

        // The bonus needs SPEED first, then stacks by tier: SPEED alone gives 28, SPEED with
        // SPEED_II gives 45, and all three give 57. SPEED_III without SPEED_II counts only as the
        // 8 bonus.
        return BASE_MINING_SPEED + (upgrades.contains(UpgradeType.SPEED_III) && upgrades.contains(UpgradeType.SPEED_II) ? 37.0F
                                                                                                                         : upgrades.contains(UpgradeType.SPEED_II) ? 25.0F : 8.0F);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        // Returning true cancels the further swing handling for this item, as the item extension
        // contract defines.
        return true;
    }

    /**
     * The cost compounds once per upgrade item in any slot. With two upgrades it is 250 × 1.25 ×
     * 1.25 = 390.625, rounded up to 391; with none it stays 250.
     */
    public static int energyPerBlock(ItemStack stack) {
        ItemContainerContents contents = stack.getOrDefault(ActuallyComponents.CONTENTS, ItemContainerContents.EMPTY);
        double cost = FE_PER_BLOCK;
        for (int slot = 0; slot < contents.getSlots(); slot++) {
            if (contents.getStackInSlot(slot).getItem() instanceof ItemDrillUpgrade) {
                cost *= 1.25D;
            }
        }
        return (int) Math.ceil(cost);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Without a block's worth of energy no block counts as correctly mined, so it gives no
        // drops.
        return getEnergy(stack) >= energyPerBlock(stack) && super.isCorrectToolForDrops(stack, state);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown() && hand == InteractionHand.MAIN_HAND) {
            if (!level.isClientSide) {
                player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new ContainerDrill(id, inventory), Component.translatable("container.actuallyadditions.drill")));
            }
            return new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // A placer upgrade redirects a right-click on a block to the hotbar item the upgrade
        // points at, as if that item had been used on the same face.
        ItemStack placer = upgradeStack(stack, UpgradeType.PLACER);
        Player player = context.getPlayer();
        if (!placer.isEmpty() && player != null) {
            int slot = ItemDrillUpgrade.getSlotToPlaceFrom(placer);
            // Only hotbar slots 0 to 8 are accepted; a missing or out-of-range slot falls through
            // to normal pickaxe handling.
            if (slot >= 0 && slot < 9) {
                ItemStack toPlace = player.getInventory().getItem(slot);
                // The drill itself is skipped, which also keeps useOn from calling itself.
                if (!toPlace.isEmpty() && toPlace != stack) {
                    return toPlace.useOn(new UseOnContext(context.getLevel(), player, context.getHand(), toPlace,
                        new BlockHitResult(context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), context.isInside())));
                }
            }
        }
        return super.useOn(context);
    }

    /**
     * Returns the first upgrade of the given type, or EMPTY when none is installed.
     */
    private static ItemStack upgradeStack(ItemStack stack, UpgradeType type) {
        ItemContainerContents contents = stack.getOrDefault(ActuallyComponents.CONTENTS, ItemContainerContents.EMPTY);
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack upgrade = contents.getStackInSlot(i);
            if (upgrade.getItem() instanceof ItemDrillUpgrade drillUpgrade && drillUpgrade.type == type) {
                return upgrade;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Rewrites the stored enchantments so they hold no silk touch, no fortune and none of the two
     * keyed enchantments the stack carries. Setting a level of 0 on a mutable enchantment set
     * removes the entry, so the effective levels come only from the overrides below.
     */
    public static void syncUpgradeEnchantments(ItemStack stack, Level level) {
        Holder<Enchantment> fortune = level.holderOrThrow(Enchantments.FORTUNE);
        Holder<Enchantment> silk = level.holderOrThrow(Enchantments.SILK_TOUCH);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        removeStuffAndAdditionsEnchantments(stack, enchantments);
        enchantments.set(silk, 0);
        enchantments.set(fortune, 0);
        stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    @Override
    public int getEnchantmentLevel(ItemStack stack, Holder<Enchantment> enchantment) {
        if (enchantment.is(DIGGING) || enchantment.is(CHUNK_EATER)) {
            return 0;
        }
        if (enchantment.is(Enchantments.SILK_TOUCH)) {
            return DrillItem.getUpgrades(stack).contains(UpgradeType.SILK_TOUCH) ? 1 : 0;
        }
        if (enchantment.is(Enchantments.FORTUNE)) {
            List<UpgradeType> upgrades = DrillItem.getUpgrades(stack);
            // Silk touch wins over fortune. FORTUNE alone gives level 1, FORTUNE together with
            // FORTUNE_II gives 3, and FORTUNE_II without FORTUNE gives 0.
            return !upgrades.contains(UpgradeType.SILK_TOUCH) && upgrades.contains(UpgradeType.FORTUNE) ? (upgrades.contains(UpgradeType.FORTUNE_II) ? 3 : 1) : 0;
        }
        return stack.getTagEnchantments().getLevel(enchantment);
    }

    @Override
    public ItemEnchantments getAllEnchantments(ItemStack stack, HolderLookup.RegistryLookup<Enchantment> enchantments) {
        ItemEnchantments.Mutable result = new ItemEnchantments.Mutable(stack.getTagEnchantments());
        removeStuffAndAdditionsEnchantments(stack, result);
        // The tag enchantments are overlaid with the upgrade-derived levels, so any listing of all
        // enchantments agrees with getEnchantmentLevel.
        result.set(enchantments.getOrThrow(Enchantments.SILK_TOUCH), getEnchantmentLevel(stack, enchantments.getOrThrow(Enchantments.SILK_TOUCH)));
        result.set(enchantments.getOrThrow(Enchantments.FORTUNE), getEnchantmentLevel(stack, enchantments.getOrThrow(Enchantments.FORTUNE)));
        return result.toImmutable();
    }

    private static void removeStuffAndAdditionsEnchantments(ItemStack stack, ItemEnchantments.Mutable enchantments) {
        // Iterates the stack's own enchantments rather than the mutable copy, so it never modifies
        // the set it is walking.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : stack.getTagEnchantments().entrySet()) {
            if (entry.getKey().is(DIGGING) || entry.getKey().is(CHUNK_EATER)) {
                enchantments.set(entry.getKey(), 0);
            }
        }
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Returning false with too little energy means nothing is spent. The client only predicts
        // the break, so the charge is deducted on the server alone.
        int cost = energyPerBlock(stack);
        int energyBeforeMining = getEnergy(stack);
        if (energyBeforeMining < cost) {
            return false;
        }
        if (!level.isClientSide) {
            setEnergy(stack, energyBeforeMining - cost);
            // Breaking each neighbour through the player calls mineBlock again, which charges that
            // block's cost too; the flag keeps those nested calls from mining another area.
            if (miner instanceof ServerPlayer player && !AREA_MINING.get()) {
                mineArea(stack, level, pos, state, player);
            }
        }
        return true;
    }

    private static void mineArea(ItemStack stack, Level level, BlockPos center, BlockState original, ServerPlayer player) {
        List<UpgradeType> upgrades = DrillItem.getUpgrades(stack);
        // FIVE_BY_FIVE only counts alongside THREE_BY_THREE. Radius 1 breaks a 3x3 plane and
        // radius 2 a 5x5 plane, and the centre block is already broken.
        int radius = upgrades.contains(UpgradeType.THREE_BY_THREE)
            ? (upgrades.contains(UpgradeType.FIVE_BY_FIVE) ? 2 : 1)
            : 0;
        if (radius == 0) {
            return;
        }

        // The plane is perpendicular to the dominant look axis. For example, looking mostly down
        // gives Y, so the neighbours spread along X and Z.
        Direction.Axis axis = Direction.getNearest(player.getLookAngle().x, player.getLookAngle().y, player.getLookAngle().z).getAxis();
        AREA_MINING.set(true);
        try {
            for (int u = -radius; u <= radius; u++) {
                for (int v = -radius; v <= radius; v++) {
                    // Energy is re-checked before each neighbour, because every break spends
                    // charge; once it drops below one block's cost, the remaining positions are
                    // skipped.
                    if (u == 0 && v == 0 || getEnergy(stack) < energyPerBlock(stack)) {
                        continue;
                    }

                    BlockPos target = switch (axis) {
                        case X -> center.offset(0, u, v);
                        case Y -> center.offset(u, 0, v);
                        case Z -> center.offset(u, v, 0);
                    };
                    BlockState candidate = level.getBlockState(target);
                    // Unbreakable blocks report a negative hardness and are excluded. Blocks more
                    // than 5 harder than the centre are also left, so with a stone centre of
                    // hardness 1.5, neighbours up to 6.5 still break.
                    if (!candidate.isAir()
                        && candidate.getDestroySpeed(level, target) >= 0.0F
                        && candidate.getDestroySpeed(level, target) <= original.getDestroySpeed(level, center) + 5.0F) {
                        player.gameMode.destroyBlock(target);
                    }
                }
            }
        } finally {
            // Removing the flag in finally resets it even if a break throws, so later mines on
            // this thread still use the area.
            AREA_MINING.remove();
        }
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // A hit costs 500 energy; with less, the hit spends nothing and returns false.
        if (getEnergy(stack) < FE_PER_BLOCK * 2) {
            return false;
        }
        setEnergy(stack, getEnergy(stack) - FE_PER_BLOCK * 2);
        return true;
    }

    /**
     * Empty so the inherited post-hit handling does not run; energy is the only cost of a hit.
     */
    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 pixels wide at full charge; 250,000 of 500,000 gives 6.5, rounded to 7.
        return Math.round(13.0F * getEnergy(stack) / CAPACITY);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x50C8F0;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.evmevia.electric_mechanical_drill.energy", getEnergy(stack), CAPACITY)
            .withStyle(ChatFormatting.AQUA));
    }

    private static class Battery implements IEnergyStorage {
        private final ItemStack stack;

        private Battery(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            // A negative offer counts as 0, and input is capped at the free space. With 499,900
            // stored, an offer of 1,000 accepts 100, and a simulated call reports this without
            // storing it.
            int accepted = Math.min(Math.max(0, amount), CAPACITY - getEnergy(stack));
            if (!simulate && accepted > 0) {
                setEnergy(stack, getEnergy(stack) + accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            // Energy can never be drawn out; it is spent only by mining and hitting.
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return getEnergy(stack);
        }

        @Override
        public int getMaxEnergyStored() {
            return CAPACITY;
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }

}
