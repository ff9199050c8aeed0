/*
 * When a server sub-level is split off from another one, it takes the parent's current scale at
 * the end of setSplitFrom.
 */
package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ServerSubLevel.class, remap = false)
public abstract class SplitScaleStateMixin {
    @Inject(method = "setSplitFrom", at = @At("RETURN"), require = 1)
    private void inheritState(final ServerSubLevel parent,
                              final Pose3d inheritedPose,
                              final CallbackInfo ci) {
        SubLevelScales.store((ServerSubLevel) (Object) this, SubLevelScales.current(parent));
    }
}
