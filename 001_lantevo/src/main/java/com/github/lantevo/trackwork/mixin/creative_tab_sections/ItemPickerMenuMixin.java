/*
 * Before each scroll of the creative item grid, converts the new scroll offset to a row index with
 * the shadowed vanilla lookup and hands it to ABCreativeTabSections.
 */
package com.github.lantevo.trackwork.mixin.creative_tab_sections;

import com.github.lantevo.trackwork.registry.ABCreativeTabSections;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.ItemPickerMenu.class)
public abstract class ItemPickerMenuMixin {
     @Shadow protected abstract int getRowIndexForScroll(float scroll);

     /**
      * HEAD injection, so the row is recorded before the body of vanilla scrollTo runs.
      */
     @Inject(method = "scrollTo", at = @At("HEAD"))
     private void aeroNoHorizon$scrollTo(float scrollOffs, CallbackInfo ci) {
          ABCreativeTabSections.setCurrentRow(this.getRowIndexForScroll(scrollOffs));
     }
}
