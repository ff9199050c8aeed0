// Stand-in for Minecraft's LivingEntity: an entity with health (20), the damage it took, its air supply (up to 300), what it holds
// and the armour it wears; its tick posts its LivingBreatheEvent and a LivingEquipmentChangeEvent for each slot whose item changed.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private int airSupply = getMaxAirSupply();
    @Nullable
    private DamageSource lastDamageSource;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
    /** What each slot held at the last tick, to see changes. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(final Level level) {
        super(level);
    }

    protected LivingEntity(final EntityType<? extends LivingEntity> type, final Level level) {
        this(level);
    }

    public float getHealth() {
        return health;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Nullable
    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /** Server side only: takes {@code amount} off the health and remembers the source. */
    @Override
    public boolean hurt(final DamageSource source, final float amount) {
        if (level().isClientSide || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        lastDamageSource = source;
        return true;
    }

    /** The most air the entity holds (15 seconds of breath). */
    public int getMaxAirSupply() {
        return 300;
    }

    public int getAirSupply() {
        return airSupply;
    }

    /**
     * The entity's base tick, then its breath while it lives, as NeoForge's: the LivingBreatheEvent asks whether it can
     * breathe (not with its eyes under water), then the air supply loses the air consumed (1) or gets the air refilled (4), up
     * to the most it holds.
     */
    @Override
    public void baseTick() {
        super.baseTick();
        if (!isDeadOrDying()) {
            final boolean underWater = level().getBlockState(BlockPos.containing(getX(), getEyePosition().y, getZ())).is(Blocks.WATER);
            final LivingBreatheEvent breathe = NeoForge.EVENT_BUS.post(new LivingBreatheEvent(this, !underWater, 1, 4));
            airSupply = breathe.canBreathe() ? Math.min(airSupply + breathe.getRefillAirAmount(), getMaxAirSupply())
                    : airSupply - breathe.getConsumeAirAmount();
        }
    }

    public ItemStack getItemBySlot(final EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> mainHand;
            case OFFHAND -> offHand;
            default -> armor.getOrDefault(slot, ItemStack.EMPTY);
        };
    }

    public void setItemSlot(final EquipmentSlot slot, final ItemStack stack) {
        switch (slot) {
            case MAINHAND -> mainHand = stack;
            case OFFHAND -> offHand = stack;
            default -> armor.put(slot, stack);
        }
    }

    /** The entity's tick, then (as the game's detectEquipmentUpdates) one LivingEquipmentChangeEvent per changed slot. */
    @Override
    public void tick() {
        super.tick();
        for (final EquipmentSlot slot : EquipmentSlot.values()) {
            final ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            final ItemStack current = getItemBySlot(slot);
            if (!ItemStack.matches(last, current)) {
                lastEquipment.put(slot, current.copy());
                NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, current));
            }
        }
    }

    public ItemStack getItemInHand(final InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(final InteractionHand hand, final ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }
}
