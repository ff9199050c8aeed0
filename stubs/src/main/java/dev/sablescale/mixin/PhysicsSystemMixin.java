// Stand-in for Sable Scale's mixin on Sable's SubLevelPhysicsSystem: once a server level's physics starts, the engine handles it.
package dev.sablescale.mixin;

import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import dev.sablescale.scale.ScaledColliders;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SubLevelPhysicsSystem.class, remap = false)
public class PhysicsSystemMixin {
    @Inject(method = "<init>", at = @At("TAIL"))
    private void sablescale$physicsStarted(final ServerLevel level, final CallbackInfo ci) {
        ScaledColliders.LEVELS.put(level, (SubLevelPhysicsSystem) (Object) this);
    }
}
