/*
 * When ScaleConfig.stagingRingFix is on, this runs before each reservation in the staging ring
 * buffer. If the requested length does not fit in the current write region and no fences remain,
 * it rewinds the write pointer to the start and restores the full buffer size as the region.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.sublevel.render.staging.DSAStagingBuffer;

import it.unimi.dsi.fastutil.longs.LongList;

import java.util.List;

import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DSAStagingBuffer.class, remap = false)
public abstract class StagingRingRewindMixin {
    @Shadow
    @Final
    private long size;

    @Shadow
    private long writePointer;

    @Shadow
    private long writeRegionSize;

    @Shadow
    @Final
    private LongList flushRegions;

    @Shadow
    @Final
    private List<?> fences;

    @Shadow
    public abstract void updateFencedAreas();

    @Inject(method = "reserve", at = @At("HEAD"))
    private void sableAeronauticsScaling$rewindCleanly(final long length, final CallbackInfo callback) {
        if (!ScaleConfig.stagingRingFix()) {
            return;
        }
        // Example: with writeRegionSize 1024 and writePointer 1000, a length of 40 gives 1040,
        // which is not below 1024, so a rewind is attempted.
        if (this.writePointer + length < this.writeRegionSize) {
            return;
        }
        // Refreshes fence tracking first. If fences remain, reserve goes ahead with the state
        // unchanged.
        this.updateFencedAreas();
        if (this.fences.isEmpty()) {
            // Flush ranges recorded before the rewind are dropped together with the pointer reset.
            this.flushRegions.clear();
            this.writePointer = 0;
            this.writeRegionSize = this.size;
        }
    }
}
