package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.heat.SubLevelHeatMapManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips heat-map ticks and splits for a sublevel that is missing or has
 * already been removed.
 */
@Mixin(value = SubLevelHeatMapManager.class, remap = false)
public abstract class HeatMapSplitSafetyMixin {
    @Shadow
    private ServerSubLevel subLevel;

    /**
     * Cancelling at HEAD skips the whole tick for a null or removed sublevel.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$skipRemovedSubLevel(final CallbackInfo callback) {
        if (this.subLevel == null || this.subLevel.isRemoved()) {
            callback.cancel();
        }
    }

    /**
     * This matches every assembleBlocks call inside split. Cancelling at one abandons the
     * remainder of split, including later assemblies.
     */
    @Inject(
            method = "split",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/api/SubLevelAssemblyHelper;assembleBlocks(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;Ljava/lang/Iterable;Ldev/ryanhcode/sable/companion/math/BoundingBox3ic;)Ldev/ryanhcode/sable/sublevel/ServerSubLevel;"
            ),
            cancellable = true
    )
    private void sableAeronauticsScaling$stopSplitIfRemovedDuringCallbacks(final CallbackInfo callback) {
        // The sublevel may have been removed earlier in the split; stop before
        // assembling new sublevels from it.
        if (this.subLevel == null || this.subLevel.isRemoved()) {
            callback.cancel();
        }
    }
}
