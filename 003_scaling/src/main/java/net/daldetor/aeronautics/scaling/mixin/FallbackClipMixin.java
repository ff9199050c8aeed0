/*
 * Extends Level.clip after it returns. The world result is the first candidate. Then each
 * intersecting sub-level whose scale is not exactly 1 on some axis gets its own clip in plot
 * space, and the hit nearest the ray's start, by squared distance, wins. A thread-local flag marks
 * those inner clips, so the injection skips itself while one is running instead of recursing.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a ray clip hit the blocks of a scaled sublevel where they are drawn: for each scaled sublevel the ray passes, the ray
 * is taken into plot space (undoing the scale), clipped there with the same block, fluid and collision settings, and a hit
 * nearer than the world's is returned at its world position.
 */
@Mixin(Level.class)
public abstract class FallbackClipMixin {

    /**
     * Kept per thread. It is true only while the nested plot-space clip runs on that thread.
     */
    @Unique
    private static final ThreadLocal<Boolean> SABLE_AERONAUTICS_SCALING$IN_PLOT = ThreadLocal.withInitial(() -> false);

    @Inject(method = "clip", at = @At("RETURN"), cancellable = true)
    private void sableAeronauticsScaling$clipScaledSubLevels(final ClipContext context, final CallbackInfoReturnable<BlockHitResult> cir) {
        // Inside an inner plot-space clip, the plain result is returned so the sub-level search
        // does not run again within itself.
        if (SABLE_AERONAUTICS_SCALING$IN_PLOT.get()) {
            return;
        }
        final Level level = (Level) (Object) this;
        final Vec3 from = context.getFrom();
        BlockHitResult nearest = cir.getReturnValue();
        // Squared distances are compared throughout, which keeps their order without square roots.
        // A miss starts at Double.MAX_VALUE, so any sub-level hit beats it.
        double nearestDistance = nearest.getType() == HitResult.Type.MISS ? Double.MAX_VALUE : nearest.getLocation().subtract(from).lengthSqr();
        // The candidates are sub-levels whose bounds meet the box spanned by the ray's two ends.
        for (final SubLevel subLevel : Sable.HELPER.getAllIntersecting(level, new BoundingBox3d(from, context.getTo()))) {
            final Pose3dc pose = subLevel.logicalPose();
            final Vector3dc scale = pose.scale();
            // Skips unscaled sub-levels. The comparison is exact, so a scale of 1.0000001 still
            // goes through the plot-space clip.
            if (scale.x() == 1.0 && scale.y() == 1.0 && scale.z() == 1.0) {
                continue;
            }
            // The accessor exposes the context's block, fluid and collision settings, so the plot
            // ray clips by the same rules.
            final ClipContextAccessor settings = (ClipContextAccessor) context;
            final ClipContext plotRay = new ClipContext(pose.transformPositionInverse(from), pose.transformPositionInverse(context.getTo()),
                    settings.sableAeronauticsScaling$block(), settings.sableAeronauticsScaling$fluid(),
                    settings.sableAeronauticsScaling$collisionContext());
            final BlockHitResult hit;
            // The finally block clears the flag even if the inner clip throws, so later clips on
            // this thread are not skipped.
            SABLE_AERONAUTICS_SCALING$IN_PLOT.set(true);
            try {
                hit = level.clip(plotRay);
            } finally {
                SABLE_AERONAUTICS_SCALING$IN_PLOT.set(false);
            }
            // Ignores misses and any hit whose block does not belong to this sub-level.
            if (hit.getType() == HitResult.Type.MISS || Sable.HELPER.getContaining(level, hit.getBlockPos()) != subLevel) {
                continue;
            }
            // Only the hit point goes back to world space, through the forward transform. The
            // block position and face are kept in plot coordinates.
            final Vec3 location = pose.transformPosition(hit.getLocation());
            final double distance = location.subtract(from).lengthSqr();
            // Only a strictly nearer hit replaces the current one, so on a tie the earlier
            // candidate stays, starting with the world hit.
            if (distance < nearestDistance) {
                nearest = new BlockHitResult(location, hit.getDirection(), hit.getBlockPos(), hit.isInside());
                nearestDistance = distance;
            }
        }
        // Set even when no sub-level hit was nearer, in which case the original result is
        // returned.
        cir.setReturnValue(nearest);
    }
}
