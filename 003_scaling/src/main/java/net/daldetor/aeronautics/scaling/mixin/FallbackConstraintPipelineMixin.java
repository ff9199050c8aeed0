package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.api.physics.PhysicsPipelineBody;
import dev.ryanhcode.sable.api.physics.constraint.GenericConstraintConfiguration;
import dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline;
import dev.ryanhcode.sable.physics.impl.rapier.constraint.RapierConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.daldetor.aeronautics.scaling.scale.FallbackConstraintHook;
import net.daldetor.aeronautics.scaling.scale.FallbackConstraints;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Registers every constraint Sable creates with the fallback constraint bookkeeping: the handle learns its two structures and
 * original anchor frames, is re-aimable when both anchors lie on structures (a constraint held to the world, as by hand, is not),
 * and is aimed at once, so a constraint made on an already scaled structure starts at its scaled anchors.
 */
@Mixin(value = RapierPhysicsPipeline.class, remap = false)
public abstract class FallbackConstraintPipelineMixin {

    @Inject(method = "addConstraint", at = @At("RETURN"))
    private void sableAeronauticsScaling$registerConstraint(final PhysicsPipelineBody body1, final PhysicsPipelineBody body2,
                                                            final GenericConstraintConfiguration configuration,
                                                            final CallbackInfoReturnable<RapierConstraintHandle> cir) {
        if (!((Object) cir.getReturnValue() instanceof FallbackConstraintHook hook)) {
            return;
        }
        final ServerSubLevel bodyA = body1 instanceof ServerSubLevel subLevel ? subLevel : null;
        final ServerSubLevel bodyB = body2 instanceof ServerSubLevel subLevel ? subLevel : null;
        hook.sableAeronauticsScaling$setBodies(bodyA, bodyB);
        hook.sableAeronauticsScaling$rememberFrames(configuration.pos1(), configuration.orientation1(),
                configuration.pos2(), configuration.orientation2());
        hook.sableAeronauticsScaling$setReaimable(FallbackConstraints.anchorsArePlotSpace(bodyA, bodyB));
        FallbackConstraints.register(hook, bodyA, bodyB);
        hook.sableAeronauticsScaling$reaim();
    }
}
