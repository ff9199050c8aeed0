/*
 * Lets a player reach blocks on a scaled sublevel by measuring the eye-to-block distance in plot
 * space and multiplying it by the largest scale axis.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a player reach blocks on a scaled sublevel: the distance from the eye to the block is
 * measured in plot space and multiplied by the sublevel's largest scale axis. This only ever
 * allows an interaction; otherwise the vanilla check runs.
 */
@Mixin(value = Player.class, priority = 900)
public abstract class FallbackReachMixin extends LivingEntity {

    /**
     * Required only because the mixin extends LivingEntity; Mixin never calls it.
     */
    protected FallbackReachMixin(final EntityType<? extends LivingEntity> entityType, final Level level) {
        super(entityType, level);
    }

    @Shadow
    public abstract double blockInteractionRange();

    /**
     * Runs before the vanilla check and can only end it with true.
     */
    @Inject(method = "canInteractWithBlock", at = @At("HEAD"), cancellable = true)
    private void sableAeronauticsScaling$scaledReach(
            final BlockPos pos,
            final double givenOffset,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        final SubLevel subLevel = Sable.HELPER.getContaining(this.level(), pos);
        if (subLevel == null) {
            // Blocks outside any sublevel keep the vanilla check.
            return;
        }

        final Pose3dc pose = subLevel.logicalPose();
        final Vector3dc scale = pose.scale();
        if (scale.x() == 1.0 && scale.y() == 1.0 && scale.z() == 1.0) {
            // An exact unscaled pose keeps the vanilla check.
            return;
        }

        final double range = this.blockInteractionRange() + givenOffset;
        // The eye is moved into the sublevel's plot space, so the box distance below is in
        // unscaled plot blocks.
        final Vec3 plotEye = pose.transformPositionInverse(this.getEyePosition());
        final double maxScale = Math.max(scale.x(), Math.max(scale.y(), scale.z()));
        final AABB box = new AABB(pos);
        // Example: with a plot distance of 3 and a range of 4.5, scale 0.5 gives 9 × 0.25 = 2.25 <
        // 20.25 and allows the reach, while scale 2 gives 36 and falls through to vanilla.
        if (box.distanceToSqr(plotEye) * maxScale * maxScale < range * range) {
            cir.setReturnValue(true);
        }
    }
}
