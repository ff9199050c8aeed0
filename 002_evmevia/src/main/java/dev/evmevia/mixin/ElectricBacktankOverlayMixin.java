/*
 * Makes the remaining-air overlay show a chest-slot electric netherite backtank that still holds
 * energy, returning that stack from getDisplayedBacktank early. In every other case the injection
 * does nothing and the original lookup runs.
 */
package dev.evmevia.mixin;

import com.simibubi.create.content.equipment.armor.RemainingAirOverlay;

import dev.evmevia.content.diving.ElectricNetheriteBacktankItem;
import dev.evmevia.registry.ACItems;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RemainingAirOverlay.class, remap = false)
public class ElectricBacktankOverlayMixin {
    @Inject(method = "getDisplayedBacktank", at = @At("HEAD"), cancellable = true)
    private static void evmevia$displayElectricBacktank(LocalPlayer player, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // A tank with energy 0 is not forced, so an uncharged one gets whatever the original
        // method returns.
        if (chest.is(ACItems.ELECTRIC_NETHERITE_BACKTANK.get())
                && ElectricNetheriteBacktankItem.getEnergy(chest) > 0) {
            cir.setReturnValue(chest);
        }
    }
}
