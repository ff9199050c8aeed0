package net.daldetor.aeronautics.scaling.mixin;

import com.verr1.synaxis.compat.sableblueprint.weld.client.ClientWeldSelectionController;
import com.verr1.synaxis.foundation.physics.BodyId;

import java.util.Optional;

import net.daldetor.aeronautics.scaling.compat.SynaxisWeldCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records the body under the crosshair whenever the weld picker looks one up, so its scale is known
 * to {@link SynaxisWeldCompat}.
 *
 * <p>{@code require = 0}: this is only a capture; if the lookup is not found, nothing is recorded.
 */
@Mixin(value = ClientWeldSelectionController.class, remap = false)
public abstract class SynaxisWeldSelectionScaleMixin {

    /**
     * Runs at RETURN, so it reads the body the lookup actually found.
     */
    @Inject(
            method = "lookedBody(Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/world/phys/BlockHitResult;Lorg/joml/Vector3d;)Ljava/util/Optional;",
            at = @At("RETURN"),
            require = 0
    )
    private static void sableAeronauticsScaling$captureLookedScale(CallbackInfoReturnable<Optional<BodyId>> cir) {
        Optional<BodyId> looked = cir.getReturnValue();
        // A null or empty result pushes null, so it is recorded that no body is under the
        // crosshair.
        SynaxisWeldCompat.pushBody(looked == null ? null : looked.orElse(null));
    }
}
