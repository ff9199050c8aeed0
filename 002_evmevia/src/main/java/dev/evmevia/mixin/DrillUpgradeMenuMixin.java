/*
 * Lets the ContainerDrill upgrade menu work for the electric drill items. After the menu is built,
 * its upgrade slots are loaded from the held stack. When the menu closes, they are written back
 * and the upgrade enchantments are resynced. Both hooks read the player's selected stack, so
 * loading uses what is held when the menu opens and saving uses what is held when it closes.
 */
package dev.evmevia.mixin;

import de.ellpeck.actuallyadditions.mod.inventory.ContainerDrill;
import de.ellpeck.actuallyadditions.mod.items.DrillItem;
import de.ellpeck.actuallyadditions.mod.util.ItemStackHandlerAA;

import dev.evmevia.compat.create_sa.ElectricPortableDrillItem;
import dev.evmevia.registry.ACItems;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ContainerDrill.class, remap = false)
public class DrillUpgradeMenuMixin {
    @Shadow
    @Final
    private ItemStackHandlerAA drillInventory;

    @Shadow
    @Final
    private Inventory inventory;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void evmevia$loadElectricDrill(int id, Inventory playerInventory, CallbackInfo ci) {
        ItemStack stack = playerInventory.getSelected();
        if (isElectricDrill(stack)) {
            DrillItem.loadSlotsFromNBT(this.drillInventory, stack);
        }
    }

    @Inject(method = "removed", at = @At("TAIL"))
    private void evmevia$saveElectricDrill(Player player, CallbackInfo ci) {
        ItemStack stack = this.inventory.getSelected();
        if (isElectricDrill(stack)) {
            // Slots are written before the enchantment sync, so syncUpgradeEnchantments gets a
            // stack that already holds the saved upgrades.
            DrillItem.writeSlotsToNBT(this.drillInventory, stack);
            ElectricPortableDrillItem.syncUpgradeEnchantments(stack, player.level());
        }
    }

    /**
     * Accepts both the current and the legacy electric drill items.
     */
    private static boolean isElectricDrill(ItemStack stack) {
        return stack.is(ACItems.ELECTRIC_MECHANICAL_DRILL.get())
                || stack.is(ACItems.LEGACY_ELECTRIC_PORTABLE_DRILL.get());
    }
}
