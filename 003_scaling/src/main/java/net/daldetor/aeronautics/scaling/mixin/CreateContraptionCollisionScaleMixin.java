package net.daldetor.aeronautics.scaling.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.ContraptionCollider;
import com.simibubi.create.foundation.collision.CollisionList;

import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.ContraptionCollisionScale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Feeds {@link ContraptionCollider} the contraption's entity colliders scaled with the structure,
 * instead of the unscaled list Create builds.
 *
 * <p>Inside {@code collideEntities}, the call to {@code Contraption#getSimplifiedEntityColliders()}
 * is redirected to {@link ContraptionCollisionScale#collidersFor}, which receives the contraption
 * entity being collided with. If that fails, Create's original colliders are used.
 *
 * <p>{@code require = 1}: a missing target fails at boot.
 */
@Mixin(value = ContraptionCollider.class, remap = false, priority = 1000)
public abstract class CreateContraptionCollisionScaleMixin {

    @Redirect(
            method = "collideEntities",
            at = @At(value = "INVOKE",
                    target = "Lcom/simibubi/create/content/contraptions/Contraption;getSimplifiedEntityColliders()Lcom/simibubi/create/foundation/collision/CollisionList;"),
            require = 1)
    private static CollisionList sableAeronauticsScaling$scaledEntityColliders(
            Contraption contraption,
            @Local(argsOnly = true) AbstractContraptionEntity contraptionEntity) {
        try {
            return ContraptionCollisionScale.collidersFor(contraption, contraptionEntity);
        } catch (Throwable throwable) {
            // Degrade to what Create computes anyway: unscaled collision rather than a failure
            // in the collision resolver.
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] Could not scale a dynamic structure's entity colliders; keeping Create's original ones.",
                    throwable);
            // Calling the original getter gives exactly the list the redirect replaced, so
            // collision falls back to Create's unscaled behaviour.
            return contraption.getSimplifiedEntityColliders();
        }
    }
}
