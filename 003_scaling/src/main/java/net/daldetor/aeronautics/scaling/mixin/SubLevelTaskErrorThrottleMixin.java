package net.daldetor.aeronautics.scaling.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.ryanhcode.sable.sublevel.render.fancy.task.FancySubLevelTaskScheduler;

import net.daldetor.aeronautics.scaling.ScaleConfig;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Limits the errors Sable's fancy section task scheduler logs from {@code runTask}: at most one full
 * log per {@value #sableAeronauticsScaling$WINDOW_MS} ms, the rest counted silently and summarized
 * with the next full log.
 *
 * <p>Gated on {@code ScaleConfig.silenceCompileWarnings()}: set it false and every error logs in full
 * again.
 */
@Mixin(value = FancySubLevelTaskScheduler.class, remap = false)
public abstract class SubLevelTaskErrorThrottleMixin {

    /** Full error logs emitted at most once per window; identical errors inside it are counted and summarized. */
    private static final long sableAeronauticsScaling$WINDOW_MS = 20_000L;

    /**
     * One lock guards the window check, the timestamp update and the counter reset so they happen
     * as a single step.
     */
    private static final Object sableAeronauticsScaling$LOCK = new Object();

    /** Errors suppressed since the last full log — reported as a count when the window rolls. */
    private static long sableAeronauticsScaling$suppressed;

    /**
     * Starts at 0, so the first error after startup is always logged in full.
     */
    private static long sableAeronauticsScaling$lastFullLogMs;

    @WrapOperation(
            method = "runTask",
            at = @At(value = "INVOKE",
                    target = "Lorg/slf4j/Logger;error(Ljava/lang/String;Ljava/lang/Throwable;)V"),
            remap = false)
    private void sableAeronauticsScaling$throttleTaskErrors(Logger logger, String message, Throwable failure, Operation<Void> original) {
        if (!ScaleConfig.silenceCompileWarnings()) {
            original.call(logger, message, failure);
            return;
        }
        long now = System.currentTimeMillis();
        boolean full;
        long dropped;
        synchronized (sableAeronauticsScaling$LOCK) {
            // Example: a full log at t=0 s, errors at 5 s and 12 s are counted, and an error at 21
            // s logs in full with dropped=2.
            full = (now - sableAeronauticsScaling$lastFullLogMs) >= sableAeronauticsScaling$WINDOW_MS;
            if (full) {
                sableAeronauticsScaling$lastFullLogMs = now;
                dropped = sableAeronauticsScaling$suppressed;
                sableAeronauticsScaling$suppressed = 0L;
            } else {
                sableAeronauticsScaling$suppressed++;
                dropped = 0L;
            }
        }
        // Suppressed errors return here. All logging happens outside the lock.
        if (!full) {
            return;
        }
        // The summary is written just before the original error, so the count sits next to the
        // stack trace it refers to.
        if (dropped > 0) {
            logger.warn("{} ({} identical failures were already suppressed within the last {}s; "
                    + "set silenceCompileWarnings=false to log every one)", message, dropped, sableAeronauticsScaling$WINDOW_MS / 1000);
        }
        original.call(logger, message, failure);
    }
}
