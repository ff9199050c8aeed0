package net.daldetor.aeronautics.scaling.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.entity.SubLevelEntityCollision;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Entity collisions scale with the structure: each corner of a sub-level block that stops an entity is taken from the rotation
 * point times the pose's scale before it is turned, so the faces stand where the scaled blocks are drawn.
 */
@Mixin(value = SubLevelEntityCollision.class, remap = false)
public abstract class FallbackEntityCollisionMixin {

    @ModifyArg(method = "blockBox", at = @At(value = "INVOKE", target = "Lorg/joml/Quaterniondc;transform(Lorg/joml/Vector3d;)Lorg/joml/Vector3d;"))
    private static Vector3d sableAeronauticsScaling$scaleCorner(final Vector3d fromRotationPoint, @Local(argsOnly = true) final Pose3dc pose) {
        return fromRotationPoint.mul(pose.scale());
    }
}
