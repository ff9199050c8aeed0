// Stand-in for Minecraft's Player: a named player with its inventory (the main hand holds the selected hotbar stack),
// abilities, item cooldowns and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Inventory inventory = new Inventory(this);
    /** The open menu; null while none is open (the game's own inventory menu is not stood in). */
    @Nullable
    public AbstractContainerMenu containerMenu;

    protected Player(final Level level, final String name) {
        super(level);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    /** Shows a message in chat, or above the hotbar when {@code actionBar} is set. */
    public void displayClientMessage(final Component message, final boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** Plays a sound at the player, heard by others (recorded by the level). */
    public void playSound(final SoundEvent sound, final float volume, final float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemBySlot(final EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(final EquipmentSlot slot, final ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    /** Whether breaking the block drops it: it needs no tool, or the main-hand stack is the right one. */
    public boolean hasCorrectToolForDrops(final BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    /** Opens the menu: only a server player does (see ServerPlayer), so here nothing opens. */
    public OptionalInt openMenu(@Nullable final MenuProvider menu) {
        return OptionalInt.empty();
    }

    /** How far the player reaches to blocks: 4.5 blocks. */
    public double blockInteractionRange() {
        return 4.5;
    }

    /** Whether the block is in reach of the eyes, {@code distance} further than the range allowing. */
    public boolean canInteractWithBlock(final BlockPos pos, final double distance) {
        final double range = blockInteractionRange() + distance;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    public List<Component> actionBarMessages() {
        return actionBar;
    }
}
