/*
 * Adds trackwork-tab extras to the creative inventory screen: after vanilla rendering finishes it
 * draws a header at the GUI's corner, and it edits the tooltip of hovered items. Both hooks read
 * the shadowed static selected tab and do nothing unless ABCreativeTabSections reports it as the
 * trackwork tab.
 */
package com.github.lantevo.trackwork.mixin.creative_tab_sections;

import com.github.lantevo.trackwork.client.ABCreativeTabSectionRenderer;
import com.github.lantevo.trackwork.mixin.accessor.AbstractContainerScreenAccessor;
import com.github.lantevo.trackwork.registry.ABCreativeTabSections;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreativeModeInventoryScreen.class)
public class CreativeModeInventoryScreenMixin {

     /**
      * Static in the target class, so one value is shared by every creative screen instance;
      * shadowed only to test which tab is open.
      */
     @Shadow private static CreativeModeTab selectedTab;

     /**
      * TAIL injection so the header is drawn after, and therefore over, everything vanilla
      * rendered this frame.
      */
     @Inject(method = "render", at = @At("TAIL"))
     private void aeroNoHorizon$render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
          if (!ABCreativeTabSections.isTrackworkTab(selectedTab)) return;
          // The cast works because the accessor mixin is applied to AbstractContainerScreen, a
          // superclass of this target.
          AbstractContainerScreenAccessor acc = (AbstractContainerScreenAccessor) this;
          ABCreativeTabSectionRenderer.renderTrackworkHeader(guiGraphics, acc.aeroNoHorizon$getLeftPos(), acc.aeroNoHorizon$getTopPos());
     }

     @Inject(method = "getTooltipFromContainerItem", at = @At("RETURN"),
             cancellable = true)
     private void aeroNoHorizon$getTooltipFromContainerItem(ItemStack stack, CallbackInfoReturnable<List<Component>> ci) {
          if (!ABCreativeTabSections.isTrackworkTab(selectedTab) || stack.isEmpty()) return;
          // Copied into a new ArrayList so the insert never touches the list vanilla returned; the
          // copy is then set as the return value.
          List<Component> tooltip = new ArrayList<>(ci.getReturnValue());
          // Math.min(1, size) puts the title at index 1, directly under the item name, or at index
          // 0 when the list is empty.
          tooltip.add(Math.min(1, tooltip.size()), ABCreativeTabSections.trackworkTitle().copy().withStyle(ChatFormatting.BLUE));
          ci.setReturnValue(tooltip);
     }
}
