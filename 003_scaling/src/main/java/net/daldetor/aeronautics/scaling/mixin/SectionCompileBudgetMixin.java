/*
 * Limits how many sub-level render sections are rebuilt synchronously per game tick. Each
 * redirected rebuild spends one unit from a budget that is refilled from
 * ScaleConfig.syncRebuildBudget whenever the game time changes, and calls past the budget are
 * queued as async rebuilds instead. After a camera perspective change, every rebuild goes async
 * for ScaleConfig.perspectiveSwitchDebounce ticks. The counters are static, so all render data
 * instances share one budget.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.sublevel.render.vanilla.VanillaChunkedSubLevelRenderData;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.RenderRegionCache;
import net.minecraft.client.renderer.chunk.SectionRenderDispatcher;
import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = VanillaChunkedSubLevelRenderData.class, remap = false)
public abstract class SectionCompileBudgetMixin {
    /**
     * Synchronous rebuilds left for the tick stored in budgetTick.
     */
    private static int sableAeronauticsScaling$budgetLeft;
    /**
     * Long.MIN_VALUE means no tick has been seen yet, so the first call always refills the budget.
     */
    private static long sableAeronauticsScaling$budgetTick = Long.MIN_VALUE;
    private static CameraType sableAeronauticsScaling$lastCameraType;
    /**
     * Tick of the last perspective switch; Long.MIN_VALUE means none has been recorded.
     */
    private static long sableAeronauticsScaling$perspectiveChangedTick = Long.MIN_VALUE;

    @Redirect(
            method = "compileSections",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/chunk/SectionRenderDispatcher;rebuildSectionSync(Lnet/minecraft/client/renderer/chunk/SectionRenderDispatcher$RenderSection;Lnet/minecraft/client/renderer/chunk/RenderRegionCache;)V")
    )
    private void sableAeronauticsScaling$budgetedRebuild(final SectionRenderDispatcher dispatcher,
                                                         final SectionRenderDispatcher.RenderSection section,
                                                         final RenderRegionCache regionCache) {
        final Minecraft client = Minecraft.getInstance();
        // With no level loaded the tick is 0, so those calls all share one budget until a level
        // exists.
        final long tick = client.level != null ? client.level.getGameTime() : 0L;
        if (tick != sableAeronauticsScaling$budgetTick) {
            sableAeronauticsScaling$budgetTick = tick;
            sableAeronauticsScaling$budgetLeft = ScaleConfig.syncRebuildBudget();
        }
        boolean debouncing = false;
        try {
            final CameraType cameraType = client.options.getCameraType();
            // The first call also counts as a switch, because lastCameraType starts out null.
            if (cameraType != sableAeronauticsScaling$lastCameraType) {
                sableAeronauticsScaling$lastCameraType = cameraType;
                sableAeronauticsScaling$perspectiveChangedTick = tick;
            }
            final int debounceTicks = ScaleConfig.perspectiveSwitchDebounce();
            final long elapsed = tick - sableAeronauticsScaling$perspectiveChangedTick;
            // Example: with a debounce of 10 and a switch at tick 100, ticks 100 to 109 use async
            // rebuilds only and tick 110 resumes the budget. A negative elapsed value, from game
            // time moving backwards, ends the debounce.
            debouncing = debounceTicks > 0 &&
                    sableAeronauticsScaling$perspectiveChangedTick != Long.MIN_VALUE &&
                    elapsed >= 0 && elapsed < debounceTicks;
        } catch (final Throwable ignored) {
        }

        // A failure while reading the options leaves debouncing false, so the budget alone
        // decides.
        if (!debouncing && sableAeronauticsScaling$budgetLeft > 0) {
            sableAeronauticsScaling$budgetLeft--;
            dispatcher.rebuildSectionSync(section, regionCache);
        } else {
            section.rebuildSectionAsync(dispatcher, regionCache);
        }
    }
}
