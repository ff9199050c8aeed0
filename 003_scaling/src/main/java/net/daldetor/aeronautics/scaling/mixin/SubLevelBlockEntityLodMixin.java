package net.daldetor.aeronautics.scaling.mixin;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;

import java.util.Iterator;

import net.daldetor.aeronautics.scaling.scale.BlockEntityLod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Level of detail for Sable's per-frame block-entity pass: the pass runs over {@link BlockEntityLod#iterator}, which leaves out
 * the sub-levels that are too small, or far and out of view, for the camera given at its start.
 */
@Mixin(value = VanillaSubLevelRenderDispatcher.class, remap = false)
public abstract class SubLevelBlockEntityLodMixin {
    @Inject(method = "preRenderBEs", at = @At("HEAD"))
    private void sableAeronauticsScaling$setCamera(final Iterable<ClientSubLevel> subLevels, final double camX, final double camY,
                                                   final double camZ, final CallbackInfo callback) {
        BlockEntityLod.setCamera(camX, camY, camZ);
    }

    @Redirect(method = "preRenderBEs", at = @At(value = "INVOKE", target = "Ljava/lang/Iterable;iterator()Ljava/util/Iterator;"))
    private Iterator<ClientSubLevel> sableAeronauticsScaling$skipDetail(final Iterable<ClientSubLevel> subLevels) {
        return BlockEntityLod.iterator(subLevels);
    }
}
