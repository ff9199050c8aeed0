/*
 * Swaps the cogs and shaft partial models the backtank renderer uses when the rendered state
 * belongs to the ELECTRIC_BACKTANK_RENDER block. Both hooks run at the method head and set a
 * return value only on a match; every other state reaches the original lookups.
 */
package dev.evmevia.mixin;

import com.simibubi.create.content.equipment.armor.BacktankRenderer;

import dev.evmevia.registry.ACBlocks;
import dev.evmevia.registry.ACPartialModels;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BacktankRenderer.class, remap = false)
public class ElectricBacktankRendererMixin {
    @Inject(method = "getCogsModel", at = @At("HEAD"), cancellable = true)
    private static void evmevia$electricCogs(BlockState state, CallbackInfoReturnable<PartialModel> cir) {
        if (state.is(ACBlocks.ELECTRIC_BACKTANK_RENDER.get())) {
            cir.setReturnValue(ACPartialModels.ELECTRIC_BACKTANK_COGS);
        }
    }

    @Inject(method = "getShaftModel", at = @At("HEAD"), cancellable = true)
    private static void evmevia$electricShaft(BlockState state, CallbackInfoReturnable<PartialModel> cir) {
        // Uses the same block check as the cogs hook, so one tank's shaft and cogs always come
        // from the same model set.
        if (state.is(ACBlocks.ELECTRIC_BACKTANK_RENDER.get())) {
            cir.setReturnValue(ACPartialModels.ELECTRIC_BACKTANK_SHAFT);
        }
    }
}
