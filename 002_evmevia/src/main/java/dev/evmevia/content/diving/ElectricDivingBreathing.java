/*
 * Makes the electric netherite backtank stand in for Create's air-filled netherite backtank by
 * handling breathing, equipment-change and entity-tick events. When a netherite diving helmet is
 * worn and the wearer can't breathe or is in lava, a charged backtank drains energy on the server,
 * while the client stores a display air value. Outside lava the wearer also breathes with a full
 * air refill. updateProtection keeps Create's per-slot netherite diving bits and fire immunity in
 * step with the armor and the charge. A flag in the entity's persistent data records that this
 * class manages the chest bit, so the bit can be handed back when the backtank comes off.
 */
package dev.evmevia.content.diving;

import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.equipment.armor.NetheriteDivingHandler;

import dev.evmevia.registry.ACItems;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "evmevia")
public final class ElectricDivingBreathing {
    /**
     * Key of the persistent-data flag that is set while an electric backtank is in the chest slot.
     */
    private static final String CONTROLLED_KEY = "EvmeViaElectricBacktankProtection";

    private ElectricDivingBreathing() {
    }

    /**
     * Lowest priority means it runs after higher-priority listeners, so it sees their final
     * breathing decision.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void breathe(final LivingBreatheEvent event) {
        final LivingEntity wearer = event.getEntity();
        if (!NetheriteDivingHandler.isNetheriteDivingHelmet(wearer.getItemBySlot(EquipmentSlot.HEAD))) {
            return;
        }

        final boolean lava = wearer.isInLava();
        // Lava is handled even when breathing is already allowed, so the suit keeps draining there
        // and fire protection stays current.
        if (event.canBreathe() && !lava) {
            return;
        }

        final ItemStack backtank = wearer.getItemBySlot(EquipmentSlot.CHEST);
        if (!backtank.is(ACItems.ELECTRIC_NETHERITE_BACKTANK.get())
                || ElectricNetheriteBacktankItem.getEnergy(backtank) <= 0) {
            return;
        }

        if (wearer.level().isClientSide) {
            // Energy is converted to the air scale: with maxAir 900, energy 500,000 of capacity
            // 1,000,000 gives 450.
            wearer.getPersistentData().putInt("VisualBacktankAir", Math.round(
                    ElectricNetheriteBacktankItem.getEnergy(backtank) * (float) BacktankUtil.maxAir(backtank)
                            / ElectricNetheriteBacktankItem.capacity(backtank)));
        } else {
            // This drains energy only on the server. consumeActiveTick ignores a second call in
            // the same game tick.
            ElectricNetheriteBacktankItem.consumeActiveTick(backtank, wearer.level().getGameTime());
            updateProtection(wearer);
        }
        // In lava, no breathing or air refill is granted. Only the drain and the protection update
        // happen there.
        if (!lava) {
            event.setCanBreathe(true);
            event.setRefillAirAmount(wearer.getMaxAirSupply());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void equipmentChanged(final LivingEquipmentChangeEvent event) {
        // Only armor slots change the diving bits, so swapping hand items is ignored.
        if (event.getSlot().getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
            updateProtection(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void livingTick(final EntityTickEvent.Post event) {
        // This runs on every living entity each tick, so the chest bit and fire immunity drop as
        // soon as the energy reaches zero.
        if (event.getEntity() instanceof LivingEntity wearer) {
            updateProtection(wearer);
        }
    }

    /**
     * Without an electric backtank, the method acts only if the flag is set: it clears the flag
     * and gives the chest bit back to Create's own rule. With one, it sets each of the four bits
     * from the worn armor and turns on fire immunity only for a charged, complete suit.
     */
    public static void updateProtection(final LivingEntity wearer) {
        final ItemStack chest = wearer.getItemBySlot(EquipmentSlot.CHEST);
        final CompoundTag data = wearer.getPersistentData();
        if (!chest.is(ACItems.ELECTRIC_NETHERITE_BACKTANK.get())) {
            if (data.getBoolean(CONTROLLED_KEY)) {
                data.remove(CONTROLLED_KEY);
                // A regular netherite backtank that still has air keeps its bit, so switching from
                // the electric tank leaves no stale or missing chest bit.
                if (NetheriteDivingHandler.isNetheriteBacktank(chest) && BacktankUtil.hasAirRemaining(chest)) {
                    NetheriteDivingHandler.setBit(wearer, EquipmentSlot.CHEST);
                } else {
                    NetheriteDivingHandler.clearBit(wearer, EquipmentSlot.CHEST);
                }
            }
            return;
        }

        data.putBoolean(CONTROLLED_KEY, true);
        final boolean charged = ElectricNetheriteBacktankItem.getEnergy(chest) > 0;
        final boolean helmet = NetheriteDivingHandler.isNetheriteDivingHelmet(wearer.getItemBySlot(EquipmentSlot.HEAD));
        final boolean legs = NetheriteDivingHandler.isNetheriteArmor(wearer.getItemBySlot(EquipmentSlot.LEGS));
        final boolean feet = NetheriteDivingHandler.isNetheriteArmor(wearer.getItemBySlot(EquipmentSlot.FEET));

        reconcileBit(wearer, EquipmentSlot.HEAD, helmet);
        // The chest bit depends on the charge, not on whether the backtank is worn, so an empty
        // backtank counts as missing.
        reconcileBit(wearer, EquipmentSlot.CHEST, charged);
        reconcileBit(wearer, EquipmentSlot.LEGS, legs);
        reconcileBit(wearer, EquipmentSlot.FEET, feet);

        // All four conditions are required. Missing any piece, or having no charge, turns fire
        // immunity off.
        final boolean protectedBySuit = charged && helmet && legs && feet;
        NetheriteDivingHandler.setFireImmune(wearer, protectedBySuit);
        if (protectedBySuit) {
            wearer.clearFire();
        }
    }

    private static void reconcileBit(final LivingEntity wearer, final EquipmentSlot slot, final boolean equipped) {
        if (equipped) {
            NetheriteDivingHandler.setBit(wearer, slot);
        } else {
            NetheriteDivingHandler.clearBit(wearer, slot);
        }
    }
}
