package net.daldetor.aeronautics.scaling.mixin;

import com.verr1.synaxis.foundation.gizmo.client.ClientEngageGizmoManager;
import com.verr1.synaxis.foundation.physics.render.PhysicsRenderView;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scaled axial gizmo translation.
 *
 * <p>{@code applyTranslationComponents} turns each local axis into a world direction through
 * {@link PhysicsRenderView#localToWorldDirection}; on a scaled structure that direction carries the
 * scale as its length. The three calls are redirected and their results normalised to unit length,
 * so the offset sliders move the anchor exactly the entered distance. {@code require = 0} skips a
 * call site that is not found.
 */
@Mixin(value = ClientEngageGizmoManager.class, remap = false)
public abstract class SynaxisWeldGizmoScaleMixin {

    /**
     * One descriptor is shared. Ordinals 0, 1 and 2 pick the first, second and third call in the
     * method, and the X/Y/Z names follow that order.
     */
    private static final String LOCAL_TO_WORLD =
            "Lcom/verr1/synaxis/foundation/physics/render/PhysicsRenderView;localToWorldDirection(Lorg/joml/Vector3dc;Lorg/joml/Vector3d;)Lorg/joml/Vector3d;";

    @Unique
    private static boolean sableAeronauticsScaling$normalisedLogged;

    @Redirect(
            method = "applyTranslationComponents",
            at = @At(value = "INVOKE", target = LOCAL_TO_WORLD, ordinal = 0),
            require = 0
    )
    private static Vector3d sableAeronauticsScaling$unitDirectionX(
            PhysicsRenderView view, Vector3dc localDirection, Vector3d dest
    ) {
        return sableAeronauticsScaling$unitDirection(view, localDirection, dest);
    }

    @Redirect(
            method = "applyTranslationComponents",
            at = @At(value = "INVOKE", target = LOCAL_TO_WORLD, ordinal = 1),
            require = 0
    )
    private static Vector3d sableAeronauticsScaling$unitDirectionY(
            PhysicsRenderView view, Vector3dc localDirection, Vector3d dest
    ) {
        return sableAeronauticsScaling$unitDirection(view, localDirection, dest);
    }

    @Redirect(
            method = "applyTranslationComponents",
            at = @At(value = "INVOKE", target = LOCAL_TO_WORLD, ordinal = 2),
            require = 0
    )
    private static Vector3d sableAeronauticsScaling$unitDirectionZ(
            PhysicsRenderView view, Vector3dc localDirection, Vector3d dest
    ) {
        return sableAeronauticsScaling$unitDirection(view, localDirection, dest);
    }

    @Unique
    private static Vector3d sableAeronauticsScaling$unitDirection(
            PhysicsRenderView view, Vector3dc localDirection, Vector3d dest
    ) {
        Vector3d direction = view.localToWorldDirection(localDirection, dest);
        // Example: on a structure at scale 2 the axis has length 2. Dividing by it makes a 0.5
        // slider step move 0.5 blocks instead of 1.
        double length = direction.length();
        // A degenerate basis is returned unchanged; NaN passes straight through as well.
        if (length > 1.0e-9) {
            // A unit-length axis makes the slider distance equal the distance moved in the world.
            if (Math.abs(length - 1.0) > 1.0e-3 && !sableAeronauticsScaling$normalisedLogged) {
                sableAeronauticsScaling$normalisedLogged = true;
                SableAeronauticsScaling.LOGGER.info(
                        "[SableAeronauticsScaling] Scaled weld gizmo fix is active: the axis basis had "
                                + "length {} on a scaled structure and is normalised to 1, so the offset "
                                + "sliders now move the anchor exactly as far as they say.", length);
            }
            // Divides the returned vector in place, which may be the caller's dest.
            direction.div(length);
        }
        return direction;
    }
}
