/*
 * Scales the pose and normal matrices of a Flywheel embedded environment for the client sublevel
 * that owns it. After Flywheel writes its transforms, the hook resolves the sublevel from this
 * environment and its render origin and reads the render pose's scale. It then multiplies the pose
 * by a scale about the rotation point, expressed relative to the render origin, and rebuilds the
 * normal matrix from the result. Any failure is logged at debug level and leaves Flywheel's
 * unscaled transforms in place.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.minecraft.core.Vec3i;
import net.daldetor.aeronautics.scaling.SableAeronauticsScaling;
import net.daldetor.aeronautics.scaling.scale.FlywheelEmbeddingLookup;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the tail of Flywheel's embedding transform update, so the unscaled
 * contraption transform is set first and the sublevel's scale is applied on
 * top of it around the render pose's rotation point.
 */
@Mixin(
        targets = "dev.engine_room.flywheel.backend.engine.embed.EmbeddedEnvironment",
        remap = false,
        priority = 1100
)
public abstract class FlywheelEmbeddingScaleMixin {
    @Shadow
    @Final
    private Matrix4f pose;

    @Shadow
    @Final
    private Matrix3f normal;

    @Shadow
    @Final
    private Vec3i renderOrigin;

    /**
     * Scratch matrix reused on every call; identity() resets it first, so nothing from the
     * previous call enters the product.
     */
    private final Matrix4f sableAeronauticsScaling$scratchPose = new Matrix4f();
    private final Matrix3f sableAeronauticsScaling$scratchNormal = new Matrix3f();

    @Inject(
            method = "transforms(Lorg/joml/Matrix4fc;Lorg/joml/Matrix3fc;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void sableAeronauticsScaling$scaleEmbeddingPose(final CallbackInfo callback) {
        try {
            // A null result means no client sublevel owns this embedding, so Flywheel's transforms
            // are left as they are.
            final ClientSubLevel subLevel = FlywheelEmbeddingLookup.resolve(this, this.renderOrigin);
            if (subLevel == null) {
                return;
            }

            final Pose3dc renderPose = subLevel.renderPose();
            final Vector3dc scale = renderPose == null ? null : renderPose.scale();
            if (scale == null || (scale.x() == 1.0 && scale.y() == 1.0 && scale.z() == 1.0)) {
                return;
            }

            final Vector3dc rotationPoint = renderPose.rotationPoint();
            // The pose works relative to the render origin, so the pivot is moved into that frame.
            // For example, rotation point (100.5, 64, 20) with origin (96, 64, 16) gives pivot
            // (4.5, 0, 4).
            final float px = (float) (rotationPoint.x() - this.renderOrigin.getX());
            final float py = (float) (rotationPoint.y() - this.renderOrigin.getY());
            final float pz = (float) (rotationPoint.z() - this.renderOrigin.getZ());

            // Right-multiplying applies translate·scale·translate before the existing pose, so
            // scaling happens in local space around the pivot. A point at the pivot stays put, and
            // a point one unit away along x ends up scale.x units away.
            this.pose.mul(this.sableAeronauticsScaling$scratchPose.identity()
                    .translate(px, py, pz)
                    .scale((float) scale.x(), (float) scale.y(), (float) scale.z())
                    .translate(-px, -py, -pz));
            // JOML's normal() gives the inverse-transpose of the scaled pose's 3x3 part, so
            // normals stay correct even under non-uniform scale.
            this.normal.set(this.pose.normal(this.sableAeronauticsScaling$scratchNormal));
        } catch (final Throwable throwable) {
            SableAeronauticsScaling.LOGGER.debug(
                    "[SableAeronauticsScaling] Flywheel embedding pose scaling failed",
                    throwable
            );
        }
    }
}
