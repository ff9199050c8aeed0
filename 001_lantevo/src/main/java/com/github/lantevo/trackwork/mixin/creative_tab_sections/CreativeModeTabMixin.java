/*
 * Mixin that runs after CreativeModeTab builds its contents and, for the Trackwork tab only, hands
 * the tab's display and search collections to ABCreativeTabSections. The shadowed fields give
 * access to those two private collections.
 */
package com.github.lantevo.trackwork.mixin.creative_tab_sections;

import com.github.lantevo.trackwork.registry.ABCreativeTabSections;

import java.util.Collection;
import java.util.Set;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The lantevo tab keeps its first row free for the Trackwork section header.
@Mixin(CreativeModeTab.class)
public class CreativeModeTabMixin {
     @Shadow private Collection<ItemStack> displayItems;
     @Shadow private Set<ItemStack> displayItemsSearchTab;

     /**
      * Injected at TAIL, so the vanilla build has already filled both collections; every other tab
      * keeps what it built.
      */
     @Inject(method = "buildContents", at = @At("TAIL"))
     private void aeroNoHorizon$buildContents(CreativeModeTab.ItemDisplayParameters parameters, CallbackInfo ci) {
          if (ABCreativeTabSections.isTrackworkTab((CreativeModeTab) (Object) this)) {
               ABCreativeTabSections.buildContents(this.displayItems, this.displayItemsSearchTab);
          }
     }
}
