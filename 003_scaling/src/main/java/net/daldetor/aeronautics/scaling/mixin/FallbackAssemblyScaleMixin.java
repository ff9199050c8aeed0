package net.daldetor.aeronautics.scaling.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.daldetor.aeronautics.scaling.scale.ScaleEngine;
import net.daldetor.aeronautics.scaling.scale.ScaleMath;
import net.daldetor.aeronautics.scaling.scale.ScaleScope;
import net.daldetor.aeronautics.scaling.scale.SubLevelScales;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Blocks assembled out of a scaled structure (as a split does) come out as a structure at that structure's scale, so the new
 * piece is drawn, weighed and collided at it, and its scale is recorded.
 */
@Mixin(value = SubLevelAssemblyHelper.class, remap = false)
public abstract class FallbackAssemblyScaleMixin {

    @WrapMethod(method = "assembleBlocks")
    private static ServerSubLevel sableAeronauticsScaling$inheritScale(final ServerLevel level, final BlockPos anchor,
                                                                      final Iterable<BlockPos> blocks, final BoundingBox3ic bounds,
                                                                      final Operation<ServerSubLevel> original) {
        // The structure the blocks come out of, found before the new one takes them.
        final double scale = Sable.HELPER.getContaining(level, anchor) instanceof ServerSubLevel parent
                ? SubLevelScales.current(parent) : 1.0D;
        final ServerSubLevel assembled = original.call(level, anchor, blocks, bounds);
        if (assembled != null && !ScaleMath.same(scale, 1.0D)) {
            ScaleEngine.apply(assembled, scale, null, ScaleScope.INDEPENDENT);
        }
        return assembled;
    }
}
