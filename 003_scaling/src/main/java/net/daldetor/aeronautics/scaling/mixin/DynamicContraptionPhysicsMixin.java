/*
 * Makes a kinematic contraption in Sable's Rapier pipeline collide, bound and move at its pose
 * scale. A per-thread context is built at the head of add and read by the chunk-section and bounds
 * redirects during that same call. It is cleared when add returns. The first section upload sends
 * the whole scaled collider and skips the later sections. If that upload throws, the context
 * switches to fallback, so the rest of the sections and the bounds go through as Sable passed
 * them. Each pose update hands the pose and velocity arrays to the scale helper before forwarding
 * them, and removal lets the helper forget the contraption.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.sublevel.KinematicContraption;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;

import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.DynamicContraptionColliderScale;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes a carried contraption's physics body follow its scale, on the native-Rapier path.
 *
 * Rebuilds the contraption's collider and bounds at the contraption's pose scale and scales
 * the pose the kinematic body is driven with, so the body collides the size it is drawn.
 */
@Mixin(value = RapierPhysicsPipeline.class, remap = false)
public abstract class DynamicContraptionPhysicsMixin {

    /**
     * Set only while add runs on this thread; the redirects inside add take just the native call's
     * arguments, so they reach the contraption's context through here, and see null outside add.
     */
    @Unique
    private static final ThreadLocal<DynamicContraptionColliderScale.Context> SABLE_AERONAUTICS_SCALING$CONTEXT = new ThreadLocal<>();

    @Shadow
    @Final
    private ServerLevel level;

    @Inject(method = "add(Ldev/ryanhcode/sable/api/sublevel/KinematicContraption;)V", at = @At("HEAD"), require = 1)
    private void sableAeronauticsScaling$begin(KinematicContraption contraption, CallbackInfo callback) {
        // Built at HEAD, before Sable's own body of add runs, so every redirected upload and
        // bounds call below finds it.
        SABLE_AERONAUTICS_SCALING$CONTEXT.set(DynamicContraptionColliderScale.begin(contraption, this.level));
    }

    @Inject(method = "add(Ldev/ryanhcode/sable/api/sublevel/KinematicContraption;)V", at = @At("RETURN"), require = 1)
    private void sableAeronauticsScaling$end(KinematicContraption contraption, CallbackInfo callback) {
        // Cleared so the next add on this thread can't read this contraption's context.
        SABLE_AERONAUTICS_SCALING$CONTEXT.remove();
    }

    @Inject(method = "remove(Ldev/ryanhcode/sable/api/sublevel/KinematicContraption;)V", at = @At("HEAD"), require = 1)
    private void sableAeronauticsScaling$forget(KinematicContraption contraption, CallbackInfo callback) {
        // Runs before Sable removes the body, so the helper drops its per-contraption state while
        // the contraption is still known.
        DynamicContraptionColliderScale.forget(contraption);
    }

    /**
     * Uploads the scaled collider instead of the authored-size one.
     */
    @Redirect(
            method = "add(Ldev/ryanhcode/sable/api/sublevel/KinematicContraption;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/Rapier3D;addKinematicContraptionChunkSection(JIIII[I)V"
            ),
            require = 1
    )
    private void sableAeronauticsScaling$replaceChunkUpload(
            long scene, int contraptionId, int sectionX, int sectionY, int sectionZ, int[] data
    ) {
        DynamicContraptionColliderScale.Context context = SABLE_AERONAUTICS_SCALING$CONTEXT.get();
        // A null context from begin, or an earlier failed upload in this add, leaves Sable's
        // section upload unchanged.
        if (context == null || context.fallbackToNative()) {
            DynamicContraptionRapierAccessor.sableAeronauticsScaling$addKinematicSection(scene, contraptionId, sectionX, sectionY, sectionZ, data);
            return;
        }

        if (context.scaledUploaded()) {
            // The scaled collider was uploaded whole on the first section; skip the rest.
            return;
        }

        try {
            // The section arguments are not used here; upload builds the whole scaled collider
            // from the context, scene and contraption id.
            DynamicContraptionColliderScale.upload(context, scene, contraptionId);
            // Set only after upload returns, so a throw leaves it unset and the catch below
            // decides what happens next.
            context.markScaledUploaded();
        } catch (final Throwable t) {
            // Fall back to Sable's unscaled collider for this and every later section,
            // and keep the bounds unscaled to match.
            context.markFallbackToNative();
            SableAeronauticsScaling.LOGGER.warn(
                    "[SableAeronauticsScaling] Could not rebuild a carried contraption's scaled collider; "
                            + "keeping Sable's original one so its size and position stay consistent.",
                    t
            );
            // The failing call is always the first attempt in this add, so forwarding this section
            // and letting the fallback flag pass the later ones means every section still reaches
            // Sable.
            DynamicContraptionRapierAccessor.sableAeronauticsScaling$addKinematicSection(scene, contraptionId, sectionX, sectionY, sectionZ, data);
        }
    }

    /**
     * Scales the body's pose and velocity before Sable drives the kinematic body each tick.
     */
    @Redirect(
            method = "updateContraptionPose",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/Rapier3D;setKinematicContraptionTransform(JI[D[D[D)V"
            ),
            require = 1
    )
    private void sableAeronauticsScaling$scaleBodyTransform(
            final long scene, final int contraptionId, final double[] localMassCenter, final double[] centerOfMassPose, final double[] velocity,
            final KinematicContraption contraption, final double partialTick
    ) {
        // Runs before the native call so Rapier receives the arrays as the helper leaves them;
        // localMassCenter is forwarded untouched.
        DynamicContraptionColliderScale.scaleBodyTransform(contraption, centerOfMassPose, velocity);
        DynamicContraptionRapierAccessor.sableAeronauticsScaling$setKinematicTransform(
                scene, contraptionId, localMassCenter, centerOfMassPose, velocity
        );
    }

    /**
     * Replaces the contraption's broadphase bounds with the scaled ones.
     */
    @Redirect(
            method = "add(Ldev/ryanhcode/sable/api/sublevel/KinematicContraption;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/Rapier3D;setLocalBounds(JIIIIIII)V"
            ),
            require = 1
    )
    private void sableAeronauticsScaling$replaceBounds(
            long scene, int bodyId,
            int minX, int minY, int minZ,
            int maxX, int maxY, int maxZ
    ) {
        DynamicContraptionColliderScale.Context context = SABLE_AERONAUTICS_SCALING$CONTEXT.get();
        // Same fallback test as the section upload, so the bounds stay unscaled whenever the
        // collider is.
        if (context == null || context.fallbackToNative()) {
            DynamicContraptionRapierAccessor.sableAeronauticsScaling$setLocalBounds(
                    scene, bodyId, minX, minY, minZ, maxX, maxY, maxZ
            );
            return;
        }

        // Read as min x, y, z then max x, y, z, matching the order of the replaced call's
        // arguments.
        final int[] bounds = context.scaledBounds();
        DynamicContraptionRapierAccessor.sableAeronauticsScaling$setLocalBounds(
                scene, bodyId, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]
        );
    }
}
