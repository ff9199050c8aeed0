package net.daldetor.aeronautics.scaling.mixin;

import com.verr1.synaxis.foundation.gizmo.client.ClientEngageGizmoManager;
import com.verr1.synaxis.foundation.physics.BodyId;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.Optional;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.compat.SynaxisWeldPreviewScaleStack;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Places the weld preview of body B where the finished weld will put it on a scaled body.
 *
 * <p>The scale passed to {@code previewRenderPose} is captured for the call, and the body-local
 * offset used by {@code positionForAnchor} is multiplied by it before being rotated into world
 * space. The preview's rotation is left untouched.
 */
@Mixin(value = ClientEngageGizmoManager.class, remap = false)
public abstract class SynaxisWeldPreviewScaleMixin {

    @Unique
    private static boolean sableAeronauticsScaling$previewLogged;

    /**
     * The push at HEAD pairs with the pop at RETURN, so the scale is only seen during this call.
     */
    @Inject(method = "previewRenderPose", at = @At("HEAD"), require = 0)
    private static void sableAeronauticsScaling$capturePreviewScale(
            BodyId bodyId, Vector3dc centerOfMassModel, Vector3dc scale, float partialTicks,
            CallbackInfoReturnable<Optional<Pose3dc>> cir) {
        SynaxisWeldPreviewScaleStack.push(scale);
    }

    @Inject(method = "previewRenderPose", at = @At("RETURN"), require = 0)
    private static void sableAeronauticsScaling$clearPreviewScale(
            BodyId bodyId, Vector3dc centerOfMassModel, Vector3dc scale, float partialTicks,
            CallbackInfoReturnable<Optional<Pose3dc>> cir) {
        SynaxisWeldPreviewScaleStack.pop();
    }

    @Redirect(
            method = "previewRenderPose",
            at = @At(value = "INVOKE",
                    target = "Lcom/verr1/synaxis/foundation/gizmo/client/ClientEngageGizmoManager;positionForAnchor(Lorg/joml/Vector3dc;Lorg/joml/Vector3dc;Lorg/joml/Quaterniondc;)Lorg/joml/Vector3d;"),
            require = 0
    )
    private static Vector3d sableAeronauticsScaling$scaledPreviewPosition(
            Vector3dc anchorWorld, Vector3dc pointOffsetModel, Quaterniondc orientation) {
        // Scale the model offset first, then rotate it into world space.
        Vector3d offsetWorld = new Vector3d(pointOffsetModel);
        // Without a captured scale the offset stays unscaled, matching Synaxis.
        Vector3d scale = SynaxisWeldPreviewScaleStack.current();
        if (scale != null) {
            try {
                double sx = scale.x();
                double sy = scale.y();
                double sz = scale.z();
                // Example: offset (0,1,0) at scale (2,2,2) becomes (0,2,0) before rotation, so the
                // preview origin sits 2 blocks from the anchor instead of 1.
                offsetWorld.mul(sx, sy, sz);
                if (!sableAeronauticsScaling$previewLogged && (Math.abs(sx - 1.0) > 1.0e-4
                        || Math.abs(sy - 1.0) > 1.0e-4 || Math.abs(sz - 1.0) > 1.0e-4)) {
                    sableAeronauticsScaling$previewLogged = true;
                    SableAeronauticsScaling.LOGGER.info(
                            "[SableAeronauticsScaling] Scaled weld preview fix is active: the placement preview "
                                    + "of body B at scale {} now places the structure where the finished weld "
                                    + "will actually put it.", scale);
                }
            } catch (Throwable ignored) {
                // Anything wrong with the captured scale falls back to Synaxis's own offset.
                offsetWorld.set(pointOffsetModel);
            }
        }
        orientation.transform(offsetWorld);
        // The position is anchor minus R·(S·offset). The anchor is copied, so the caller's vector
        // is not changed.
        return new Vector3d(anchorWorld).sub(offsetWorld);
    }
}
