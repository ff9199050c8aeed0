package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.ScaleValueCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Apply the synced structure scale to every client-side sub-level each tick.
 *
 * <p>Re-asserting the cached scale at the end of every {@link ClientSubLevel#tick()} means a pose
 * whose scale was reset is corrected again on the next tick.
 */
@Mixin(value = ClientSubLevel.class, remap = false)
public abstract class ClientSubLevelScaleMixin {

    /**
     * Static and atomic, so the success message is logged once across all sub-levels, not once per
     * sub-level.
     */
    private static final AtomicBoolean LOGGED_ONCE = new AtomicBoolean(false);

    /**
     * At TAIL, everything else tick does has already run, so the cached scale is the last word on
     * the pose each tick.
     */
    @Inject(method = "tick", at = @At("TAIL"), remap = false)
    private void sableAeronauticsScaling$applyScaleToPose(CallbackInfo ci) {
        ClientSubLevel self = (ClientSubLevel) (Object) this;
        try {
            UUID id = self.getUniqueId();
            Double scale = ScaleValueCache.lookup(id);
            // With no cached value, the pose is left as it is rather than forced back to 1.
            if (scale == null) return;

            // logicalPose is mutated in place; renderPose is not touched here.
            Pose3d pose = self.logicalPose();
            // Skip the write when the pose already has the target scale.
            if (closeEnough(pose.scale().x(), scale)
                && closeEnough(pose.scale().y(), scale)
                && closeEnough(pose.scale().z(), scale)) {
                return;
            }
            // Update the logical pose only, then refresh the bounding box and global bounds
            // for the now-scaled shape; no matrices are recomputed here.
            pose.scale().set(scale, scale, scale);
            self.updateBoundingBox();
            self.forceUpdateGlobalBounds();

            if (LOGGED_ONCE.compareAndSet(false, true)) {
                SableAeronauticsScaling.LOGGER.info(
                    "[SableAeronauticsScaling] Client-side structure pose scaled to {} (structure {}); scaling up/down should now be visible.",
                    scale, id);
            }
        } catch (Throwable t) {
            // Debug level, since this runs every tick and a persistent failure would repeat every
            // tick.
            SableAeronauticsScaling.LOGGER.debug(
                "[SableAeronauticsScaling] Failed to apply structure scale on client", t);
        }
    }

    private static boolean closeEnough(double value, double target) {
        // Tolerance 1e-4. For example, 1.99995 against 2.0 counts as equal and skips the rewrite,
        // so small float drift does not trigger bound updates.
        return Math.abs(value - target) < 1.0e-4;
    }
}
