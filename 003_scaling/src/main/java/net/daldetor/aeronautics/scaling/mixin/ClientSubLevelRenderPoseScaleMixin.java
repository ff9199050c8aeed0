package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import net.daldetor.aeronautics.scaling.scale.DebugBoxScale;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Learn the rendered scale of every sub-level the client draws.
 *
 * <p>Whenever {@code ClientSubLevel.renderPose()} returns, its {@code pose.scale().x()} is handed to
 * {@link DebugBoxScale#remember}; the return value itself is left untouched.
 */
@Mixin(value = ClientSubLevel.class, remap = false)
public abstract class ClientSubLevelRenderPoseScaleMixin {

    /**
     * require = 1: unlike the blueprint hooks, a missing renderPose fails at load.
     */
    @Inject(
            method = "renderPose()Ldev/ryanhcode/sable/companion/math/Pose3dc;",
            at = @At("RETURN"),
            remap = false,
            require = 1)
    private void sableAeronauticsScaling$rememberRenderScale(CallbackInfoReturnable<Pose3dc> callback) {
        try {
            // Only the x axis is read, so a non-uniform pose reports its x scale.
            Pose3dc pose = callback.getReturnValue();
            // No pose counts as scale 1, rather than leaving a stale scale from a previous call.
            DebugBoxScale.remember(pose == null ? 1.0 : pose.scale().x());
        } catch (Throwable throwable) {
            // Fall back to the unscaled value instead of throwing in the render loop.
            DebugBoxScale.remember(1.0);
        }
    }
}
