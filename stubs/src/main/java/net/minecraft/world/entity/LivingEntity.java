// Stand-in for Minecraft's LivingEntity: an entity with health (20), the damage it took and what it holds.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    @Nullable
    private DamageSource lastDamageSource;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(final Level level) {
        super(level);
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

    public ItemStack getItemInHand(final InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(final InteractionHand hand, final ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }
}
