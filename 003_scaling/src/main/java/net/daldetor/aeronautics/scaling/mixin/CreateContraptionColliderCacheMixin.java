package net.daldetor.aeronautics.scaling.mixin;

import com.simibubi.create.content.contraptions.Contraption;

import net.daldetor.aeronautics.scaling.scale.ContraptionCollisionScale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forgets a structure's scale-aware colliders when Create invalidates that structure's colliders.
 *
 * <p>Dropping the cached entry in {@link ContraptionCollisionScale#invalidate(Contraption)} at the
 * same moment means the next lookup re-scales from the colliders Create rebuilds, instead of serving
 * a scaled version of outdated geometry.
 *
 * <p>{@code require = 1}: a missing target fails at boot instead of letting the caches drift apart.
 */
@Mixin(value = Contraption.class, remap = false)
public abstract class CreateContraptionColliderCacheMixin {

    /**
     * At TAIL, Create has already invalidated its own colliders, so both caches are cleared in the
     * same call.
     */
    @Inject(method = "invalidateColliders", at = @At("TAIL"), require = 1)
    private void sableAeronauticsScaling$dropScaledColliders(CallbackInfo ci) {
        // The cast through Object is how the mixin refers to the Contraption instance it is merged
        // into.
        ContraptionCollisionScale.invalidate((Contraption) (Object) this);
    }
}
