/*
 * Corrects Synaxis weld constraints for bodies drawn at a scale by wrapping WeldConstraintService.
 * The head of apply pushes the poses of both selected bodies and the baseline's stage-0 anchor
 * into SynaxisWeldScaleContext, and its return clears them. The redirects inside definition and
 * positionForAnchor read that shared context while apply runs. The anchor redirect rebuilds body
 * A's anchor as a world point and maps it into body A's model space when A is scaled. The teleport
 * redirect stretches body B's offset by its scale before rotating it, and each redirect falls back
 * to the unscaled math when it throws.
 */
package net.daldetor.aeronautics.scaling.mixin;

import com.verr1.synaxis.compat.sableblueprint.weld.WeldAxisFrame;
import com.verr1.synaxis.compat.sableblueprint.weld.WeldConstraintService;
import com.verr1.synaxis.compat.sableblueprint.weld.WeldSelectionPoint;
import com.verr1.synaxis.foundation.network.WeldConstraintApplyPayload;

import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.compat.SynaxisWeldScaleContext;

import org.joml.Quaterniond;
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
 * Makes Synaxis weld constraints honour the scale of the welded bodies.
 *
 * <p>The poses of both bodies and the stage-0 anchor are captured for the duration of
 * {@code apply}. Body A's anchor is then computed in world space and converted into the scaled
 * body's model space, and body B's teleport offset is multiplied by its scale before rotation.
 * Any failure falls back to Synaxis's own behaviour.
 */
@Mixin(value = WeldConstraintService.class, remap = false)
public abstract class SynaxisWeldConstraintScaleMixin {

    /**
     * Set the first time the anchor correction takes effect, so its info line is written once for
     * the life of the process.
     */
    @Unique
    private static boolean sableAeronauticsScaling$anchorLogged;
    /**
     * The same one-time guard for the teleport message, which is also held back until body B's
     * scale differs from 1 on some axis.
     */
    @Unique
    private static boolean sableAeronauticsScaling$teleportLogged;

    @Inject(method = "apply", at = @At("HEAD"), require = 0)
    private static void sableAeronauticsScaling$captureWeldPoses(
            ServerLevel level, WeldSelectionPoint pointA, WeldSelectionPoint pointB,
            WeldConstraintService.EditBaseline baseline, WeldConstraintApplyPayload payload,
            CallbackInfoReturnable<WeldConstraintService.OperationResult> cir) {
        // A failure while looking up either pose must not break the weld itself, so the context is
        // cleared rather than left half filled.
        try {
            // A null baseline pushes a null stage-0 anchor instead of throwing.
            SynaxisWeldScaleContext.push(
                    SynaxisWeldScaleContext.poseOf(level, pointA.bodyId()),
                    SynaxisWeldScaleContext.poseOf(level, pointB.bodyId()),
                    baseline == null ? null : baseline.stage0AnchorWorld());
        } catch (Throwable ignored) {
            // Clearing here keeps a partial push from reaching the redirects of this apply call.
            SynaxisWeldScaleContext.clear();
        }
    }

    /**
     * Injected before each return of apply, so the captured poses are dropped when apply finishes
     * and are not read by a later, unrelated call.
     */
    @Inject(method = "apply", at = @At("RETURN"), require = 0)
    private static void sableAeronauticsScaling$clearWeldPoses(
            ServerLevel level, WeldSelectionPoint pointA, WeldSelectionPoint pointB,
            WeldConstraintService.EditBaseline baseline, WeldConstraintApplyPayload payload,
            CallbackInfoReturnable<WeldConstraintService.OperationResult> cir) {
        SynaxisWeldScaleContext.clear();
    }

    /**
     * Replaces the targetAnchorA call inside definition, so the anchor registered for body A can
     * be computed with its scale.
     */
    @Redirect(
            method = "definition",
            at = @At(value = "INVOKE",
                    target = "Lcom/verr1/synaxis/compat/sableblueprint/weld/WeldConstraintService;targetAnchorA(Lorg/joml/Vector3dc;Lorg/joml/Quaterniondc;Lorg/joml/Quaterniondc;Lcom/verr1/synaxis/compat/sableblueprint/weld/WeldAxisFrame;Lorg/joml/Vector3dc;)Lorg/joml/Vector3d;"),
            require = 0)
    private static Vector3d sableAeronauticsScaling$anchorA(
            Vector3dc anchorAStage0, Quaterniondc bodyAOrientation,
            Quaterniondc targetBodyBOrientation, WeldAxisFrame frame, Vector3dc translationOffset) {
        try {
            Vector3d stage0 = SynaxisWeldScaleContext.stage0AnchorWorld();
            SynaxisWeldScaleContext.Pose bodyA = SynaxisWeldScaleContext.bodyA();
            // The world rebuild needs a stage-0 anchor and a scaled body A; anything else falls
            // through to the unscaled fallback below.
            if (stage0 != null && bodyA != null && bodyA.scaled()) {
                // Rebuild the anchor in WORLD space, then express it in body A's scaled model space.
                Vector3d world = new Vector3d(translationOffset);
                (frame == WeldAxisFrame.BODY_B ? targetBodyBOrientation : bodyAOrientation).transform(world);
                // Example: with the BODY_A frame, an identity orientation, offset (1,0,0) and
                // stage-0 anchor (10,64,0), the world point is (11,64,0).
                world.add(stage0);
                if (!sableAeronauticsScaling$anchorLogged) {
                    sableAeronauticsScaling$anchorLogged = true;
                    SableAeronauticsScaling.LOGGER.info(
                            "[SableAeronauticsScaling] Scaled weld anchor fix is active: body A at scale {} "
                                    + "now registers the anchor for world point {}.", bodyA.scale(), world);
                }
                // Mapping the world point through body A's pose lets its scale act on the anchor,
                // which the plain sum in the fallback ignores.
                return bodyA.worldToModel(world);
            }
        } catch (Throwable ignored) {
            // Anything off -> exactly what Synaxis would have done on its own.
        }
        // Reached when body A is unscaled, the context is incomplete, or the block above threw.
        return sableAeronauticsScaling$vanillaAnchorA(
                anchorAStage0, bodyAOrientation, targetBodyBOrientation, frame, translationOffset);
    }

    /**
     * No ordinal is given, so every Quaterniondc.transform call in positionForAnchor passes
     * through here.
     */
    @Redirect(
            method = "positionForAnchor",
            at = @At(value = "INVOKE",
                    target = "Lorg/joml/Quaterniondc;transform(Lorg/joml/Vector3d;)Lorg/joml/Vector3d;"),
            require = 0)
    private static Vector3d sableAeronauticsScaling$scaledTeleportOffset(Quaterniondc orientation, Vector3d offset) {
        try {
            // Body B's offset is defined in its own model space, so apply its scale before the rotation.
            SynaxisWeldScaleContext.Pose bodyB = SynaxisWeldScaleContext.bodyB();
            if (bodyB != null) {
                // This scales the caller's vector in place. Example: scale (2,2,2) turns offset
                // (0.5,0,-1) into (1,0,-2) before the rotation.
                offset.mul(bodyB.scale().x(), bodyB.scale().y(), bodyB.scale().z());
                // The 1e-4 tolerance keeps a scale of 1 from announcing the fix.
                if (!sableAeronauticsScaling$teleportLogged
                        && (Math.abs(bodyB.scale().x() - 1.0) > 1.0e-4
                        || Math.abs(bodyB.scale().y() - 1.0) > 1.0e-4
                        || Math.abs(bodyB.scale().z() - 1.0) > 1.0e-4)) {
                    sableAeronauticsScaling$teleportLogged = true;
                    SableAeronauticsScaling.LOGGER.info(
                            "[SableAeronauticsScaling] Scaled weld teleport fix is active: body B is placed so its own scaled anchor lands on the joint, at scale {}.",
                            bodyB.scale());
                }
            }
        } catch (Throwable ignored) {
            // The vanilla rotation below must still run.
        }
        // The rotation always runs, including after a caught failure, so the result is at worst
        // the unscaled offset rotated.
        return orientation.transform(offset);
    }

    /**
     * Reproduces the unscaled anchor computation that Synaxis would otherwise perform.
     */
    @Unique
    private static Vector3d sableAeronauticsScaling$vanillaAnchorA(
            Vector3dc anchorAStage0, Quaterniondc bodyAOrientation,
            Quaterniondc targetBodyBOrientation, WeldAxisFrame frame, Vector3dc translationOffset) {
        Vector3d offsetModelA = new Vector3d(translationOffset);
        // For the BODY_B frame, the offset is rotated into world space by B's target orientation,
        // then back into A's frame by A's inverse rotation. The conjugate serves as that inverse
        // for a unit quaternion and is taken on a copy, so the argument stays unchanged.
        if (frame == WeldAxisFrame.BODY_B) {
            targetBodyBOrientation.transform(offsetModelA);
            new Quaterniond(bodyAOrientation).conjugate().transform(offsetModelA);
        }
        // Example: with the BODY_A frame, anchor (2,3,4) and offset (1,0,0), the result is
        // (3,3,4).
        return new Vector3d(anchorAStage0).add(offsetModelA);
    }
}
