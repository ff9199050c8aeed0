/*
 * Mixin accessor that exposes the private leftPos and topPos fields of AbstractContainerScreen so
 * other mixins can read where the GUI sits.
 */
package com.github.lantevo.trackwork.mixin.accessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
     @Accessor("leftPos")
     int aeroNoHorizon$getLeftPos();

     @Accessor("topPos")
     int aeroNoHorizon$getTopPos();
}
